/*
 * Toggles the browser view's plus menu from the menu button. A click while the popup is showing
 * dismisses it. Otherwise a new popup is inflated from plus_menu, filled by PlusMenuAdapter, wired
 * to MenuItemClickListener and shown as a drop-down from the button. The popup is stored in
 * browserView.popupWindow, which is also where the next click checks whether a menu is open.
 */
package com.baidu.hao123.global.view.browser;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.R;
import com.baidu.hao123.global.adapter.PlusMenuAdapter;
import com.baidu.hao123.global.util.BitmapUtils;
import com.baidu.hao123.global.util.ScreenUtil;

final class MenuButtonClickListener implements android.view.View.OnClickListener {

    final BrowserView browserView;
    private final ImageButton menuButton;

    MenuButtonClickListener(BrowserView browserView, ImageButton menuButton) {
        super();
        this.browserView = browserView;
        this.menuButton = menuButton;
    }

    @Override
    public final void onClick(View view) {
        if (browserView.popupWindow != null
                && browserView.popupWindow.isShowing()) {

            try {
                // Focus is removed before the dismiss. A failure in either call is printed and
                // otherwise ignored.
                browserView.popupWindow.setFocusable(false);
                browserView.popupWindow.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ListView listview;
            try {
                View menuView = browserView.inflater.inflate(
                        R.layout.plus_menu, null);
                listview = (ListView) menuView
                        .findViewById(R.id.lv_menu);
                listview.setAdapter(new PlusMenuAdapter());

                listview.setOnItemClickListener(new MenuItemClickListener(this));
                // A fresh PopupWindow is built on every opening and replaces the previous
                // reference.
                browserView.popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                browserView.popupWindow
                        .setBackgroundDrawable(BitmapUtils.getDrawableById(
                                Hao123App.appContext.getResources(), R.drawable.bg_menu_dlg));
                // Both offsets are the negated int of ScreenUtil.dpToPx(2). This shifts the popup
                // left and up from the button's lower-left corner.
                browserView.popupWindow.showAsDropDown(menuButton, (int) ScreenUtil
                        .dpToPx(2) * -1, (int) ScreenUtil.dpToPx(2) * -1);
                // These flags are set after the popup is showing, so update applies them. A
                // focusable popup also receives the Back key and can be dismissed by it.
                browserView.popupWindow.setOutsideTouchable(true);
                browserView.popupWindow.setTouchable(true);
                browserView.popupWindow.setFocusable(true);
                browserView.popupWindow.update();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
