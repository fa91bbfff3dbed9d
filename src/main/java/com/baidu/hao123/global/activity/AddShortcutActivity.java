/*
 * Lets the user confirm a title for a home-screen shortcut to a URL, then installs it. onCreate
 * reads the optional "url", "name" and "icon" extras and fills the title field. It asks
 * ShortcutController to load the icon from the raw bytes when present, otherwise from the URL, and
 * setupUI puts a loaded bitmap into the icon view. invoke, the title bar's OK action, needs a
 * non-empty title; it scales whatever the icon view currently shows into a bitmap, installs the
 * shortcut and closes.
 */
package com.baidu.hao123.global.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.hao123.global.R;
import com.baidu.hao123.global.controller.ShortcutController;
import com.baidu.hao123.global.log.UserLogStats;
import com.baidu.hao123.global.util.BitmapUtils;
import com.baidu.hao123.global.util.MessageUtils;
import com.baidu.hao123.global.util.ScreenUtil;
import com.baidu.hao123.global.util.ShortcutUtil;
import com.baidu.hao123.global.util.StringUtils;
import com.baidu.hao123.global.util.SystemUtil;
import com.baidu.hao123.global.view.EditTextWrapper;

/**
 * 添加到桌面快捷方式界面
 */
public class AddShortcutActivity extends BaseActivity implements ActionCallback {
    private EditTextWrapper titleEdit; // 快捷方式标题文本框
    private TextView tipView;
    private ShortcutController shortcutHelper;
    /**
     * Built with this activity and handed to ShortcutController in onCreate, so icon loading
     * reports back through it.
     */
    private ShortcutBitmapHandler callback = new ShortcutBitmapHandler(this);
    private String targetUrl;
    ImageView iconView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_shortcut);

        shortcutHelper = new ShortcutController(getApplicationContext(), callback);

        // 设置titleBar的类型，默认给了一个确定按钮
        setMainTitle(getString(R.string.desktop_shortcut_title));
        showDefaultOkButton();
        setActionListener(this);

        iconView = (ImageView) findViewById(R.id.img_icon);
        // The drawing cache is cleared and enabled here so that invoke can later read the
        // displayed icon back as a bitmap through getDrawingCache.
        iconView.destroyDrawingCache();
        iconView.setDrawingCacheEnabled(true);

        Bundle bundle = getIntent().getExtras();
        if (bundle.get("url") != null) {
            targetUrl = bundle.getString("url");
        }
        titleEdit = (EditTextWrapper) findViewById(R.id.txt_shortcut_title);
        if (bundle.get("name") != null) {
            titleEdit.setText(bundle.getString("name"));
        }
        LinearLayout container = (LinearLayout) findViewById(R.id.lay);
        container.setOnTouchListener(new HideKeyboardOnTouchListener(this));

        tipView = (TextView) findViewById(R.id.tip);

        // Bytes supplied by the caller win over loading by URL; with neither, the icon view keeps
        // the image from its layout.
        byte[] icon = bundle.getByteArray("icon");
        if (icon != null) {
            shortcutHelper.loadBitmapFromBytes(icon);
        } else if (!StringUtils.isEmpty(targetUrl)) {
            shortcutHelper.loadBitmapFromUrl(targetUrl);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SystemUtil.hideKeyboard(this);
    }

    final void setupUI(Bitmap icon) {
        iconView.setImageBitmap(icon);
    }

    @Override
    public void invoke() {
        SystemUtil.hideKeyboard(AddShortcutActivity.this);
        // An empty title only plays the tip animation; nothing is installed and the activity stays
        // open.
        if (StringUtils.isEmpty(titleEdit.getText())) {
            tipView.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.quickdial_edit_show_tip));
        } else {
            // Shortcut really add here
            int shortcutSize = (int) ScreenUtil.dpToPx(48);
            // The icon size is 48dp converted to pixels, so it follows screen density: at density
            // 2.0 the cached icon is scaled to 96 by 96.
            Bitmap shortcutBitmap =
                    BitmapUtils.scaleBitmap(iconView.getDrawingCache(), shortcutSize, shortcutSize);
            ShortcutUtil.installShortcut(shortcutBitmap, titleEdit.getText(), Uri
                    .parse(targetUrl));
            iconView.destroyDrawingCache();
            UserLogStats.record(102);
            // 关闭Activity
            finish();
            // The toast is shown after finish has been requested, so it does not depend on this
            // window staying up.
            MessageUtils.showToastRes(R.string.desktop_shortcut_success_msg);
        }
    }

}
