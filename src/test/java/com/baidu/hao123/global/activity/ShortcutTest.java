package com.baidu.hao123.global.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.hao123.global.AppStartTest;
import com.baidu.hao123.global.AppTestBase;
import com.baidu.hao123.global.BrowserDriver;
import com.baidu.hao123.global.R;
import com.baidu.hao123.global.util.ScreenUtil;
import com.baidu.hao123.global.view.EditTextWrapper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Home-screen shortcuts: the browser's + menu opens the shortcut screen, whose OK pins the page. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutTest extends AppTestBase {

    /** Whether the screen shows a loaded icon (48 dp, drawn on the default) in place of the layout's. */
    private static boolean iconLoaded(AddShortcutActivity screen) {
        ImageView icon = (ImageView) screen.findViewById(R.id.img_icon);
        return ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == (int) ScreenUtil.dpToPx(48);
    }

    @Test
    public void thePlusMenuPinsAHomeScreenShortcutToThePage() throws Exception {
        CardMainActivity main = AppStartTest.startApp();
        main.openUrl("http://www.example.org/news");
        BrowserDriver.finishLoad();
        // the + menu's first row opens the shortcut screen with the page's host as title and its icon
        BrowserDriver.current().findViewById(R.id.btn_plus).performClick();
        ListView rows = (ListView) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.lv_menu);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        AddShortcutActivity screen = Robolectric.buildActivity(AddShortcutActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor("the site's icon", () -> iconLoaded(screen));
        EditText title = ((EditTextWrapper) screen.findViewById(R.id.txt_shortcut_title)).getEditText();
        assertEquals("www.example.org", title.getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.tip)).getText().length() > 0);
        // An empty title is refused: the tip shows and the screen stays.
        title.setText(" ");
        screen.findViewById(R.id.btn_ok).performClick();
        assertFalse(screen.isFinishing());
        assertNotNull(screen.findViewById(R.id.tip).getAnimation());
        title.setText("My Org");
        screen.findViewById(R.id.btn_ok).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(main.getString(R.string.desktop_shortcut_success_msg), ShadowToast.getTextOfLatestToast());

        // the launcher holds the shortcut: the typed name, the drawn icon, the page opened in the app
        List<ShortcutInfo> pinned = main.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals("My Org", pinned.get(0).getShortLabel().toString());
        assertEquals((int) ScreenUtil.dpToPx(48), pinned.get(0).getIcon().getBitmap().getWidth());
        Intent target = pinned.get(0).getIntent();
        assertEquals(SplashActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("http://www.example.org/news", target.getDataString());
    }
}
