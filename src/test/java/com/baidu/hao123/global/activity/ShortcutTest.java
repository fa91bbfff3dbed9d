package com.baidu.hao123.global.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.hao123.global.AppStartTest;
import com.baidu.hao123.global.AppTestBase;
import com.baidu.hao123.global.R;
import com.baidu.hao123.global.util.ScreenUtil;
import com.baidu.hao123.global.view.EditTextWrapper;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Home-screen shortcuts: the shortcut screen (the browser's + menu installs directly, see BrowserMenusTest). */
@RunWith(RobolectricTestRunner.class)
public class ShortcutTest extends AppTestBase {

    /** The last launcher shortcut the app asked for, as "name -> target". */
    private static String lastShortcut() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent install = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
        assertNotNull(install.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON));
        Intent target = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(SplashActivity.class.getName(), target.getComponent().getClassName());
        return install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME) + " -> " + target.getDataString();
    }

    /** Whether the screen shows a loaded icon (48 dp, drawn on the default) in place of the layout's. */
    private static boolean iconLoaded(AddShortcutActivity screen) {
        ImageView icon = (ImageView) screen.findViewById(R.id.img_icon);
        return ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == (int) ScreenUtil.dpToPx(48);
    }

    @Test
    public void theShortcutScreenShowsTheIconAndTitleAndInstallsALauncherShortcut() throws Exception {
        CardMainActivity main = AppStartTest.startApp();
        // The shortcut screen with a url, a name and icon bytes: the icon, the title and the tip.
        byte[] png;
        try (InputStream in = new URL("http://www.example.org/favicon.ico").openStream()) {
            png = in.readAllBytes();
        }
        Intent open = new Intent(main, AddShortcutActivity.class).putExtra("url", "http://www.example.org/")
                .putExtra("name", "Example Org").putExtra("icon", png);
        AddShortcutActivity screen = Robolectric.buildActivity(AddShortcutActivity.class, open).setup().get();
        waitFor("the page's icon", () -> iconLoaded(screen));
        EditTextWrapper title = (EditTextWrapper) screen.findViewById(R.id.txt_shortcut_title);
        assertEquals("Example Org", title.getText());
        assertTrue(((TextView) screen.findViewById(R.id.tip)).getText().length() > 0);
        // An empty title is refused: the tip shows and the screen stays.
        title.setText(" ");
        screen.findViewById(R.id.btn_ok).performClick();
        assertFalse(screen.isFinishing());
        assertNotNull(screen.findViewById(R.id.tip).getAnimation());
        title.setText("My Org");
        screen.findViewById(R.id.btn_ok).performClick();
        assertTrue(screen.isFinishing());
        assertEquals("My Org -> http://www.example.org/", lastShortcut());
        assertEquals(main.getString(R.string.desktop_shortcut_success_msg), ShadowToast.getTextOfLatestToast());

        // With a url alone the icon comes from the site.
        AddShortcutActivity bare = Robolectric.buildActivity(AddShortcutActivity.class,
                new Intent(main, AddShortcutActivity.class).putExtra("url", "http://www.example.net/")).setup().get();
        waitFor("the site's icon", () -> iconLoaded(bare));
    }
}
