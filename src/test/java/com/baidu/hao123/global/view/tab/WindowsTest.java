/*
 * Runs the app under Robolectric and drives its window list: opening it, adding windows,
 * switching, closing, the window limit, and two closes that overlap. The list lives in the tab
 * header of the static Hao123App.overlayWindow. tabs reads the on-screen tab views and skips those
 * marked closed, and listShown checks that the header is attached. Each step idles the main
 * looper, or advances it past the close animation, before checking tabs and
 * BrowserDriver.current().
 */
package com.baidu.hao123.global.view.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.hao123.global.AppStartTest;
import com.baidu.hao123.global.AppTestBase;
import com.baidu.hao123.global.BrowserDriver;
import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.R;
import com.baidu.hao123.global.activity.CardMainActivity;
import com.baidu.hao123.global.view.browser.BrowserView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The window list (multi-window button, add, switch, close). */
@RunWith(RobolectricTestRunner.class)
public class WindowsTest extends AppTestBase {

    /** The open tabs in the window list, in their order on screen. */
    private static List<TabItemView> tabs() {
        ViewGroup container = (ViewGroup) Hao123App.overlayWindow.tabHeader.findViewById(R.id.tab_layout_container);
        List<TabItemView> tabs = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            TabItemView tab = (TabItemView) container.getChildAt(i);
            // A closing tab stays in the container until its exit runs, so it is filtered out
            // here; later indexes then count only open tabs.
            if (!tab.isClosed()) {
                tabs.add(tab);
            }
        }
        return tabs;
    }

    private static String text(View tab, int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    private static boolean listShown() {
        // The header needs both a parent and an attached window to count as shown.
        return Hao123App.overlayWindow.tabHeader.getParent() != null
                && Hao123App.overlayWindow.tabHeader.isAttachedToWindow();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theWindowListAddsSwitchesAndClosesWindows() throws Exception {
        CardMainActivity main = AppStartTest.startApp();
        main.openUrl("http://www.example.com/first");
        BrowserDriver.finishLoad();
        BrowserView first = BrowserDriver.current();

        // The browser's multi-window button shows the one window with its title, URL and thumbnail.
        first.findViewById(R.id.btn_multiwindow).performClick();
        idle();
        assertTrue(listShown());
        assertEquals(1, tabs().size());
        assertEquals("www.example.com", text(tabs().get(0), R.id.tab_title));
        assertEquals("http://www.example.com/first", text(tabs().get(0), R.id.tab_url));

        // Add opens a second window on the home screen.
        Hao123App.overlayWindow.tabHeader.findViewById(R.id.btn_add_tab).performClick();
        idle();
        assertFalse(listShown());
        assertEquals(2, tabs().size());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_home).getVisibility());
        assertEquals("", BrowserDriver.current().pendingUrl);

        // From the home screen's search bar, a tap on the first window brings back its page.
        main.findViewById(R.id.home_search).performClick();
        main.findViewById(R.id.search_bar).findViewById(R.id.btn_multiwindow).performClick();
        idle();
        assertTrue(listShown());
        // A click on a tab's effect_layout selects that window.
        tabs().get(0).findViewById(R.id.effect_layout).performClick();
        idle();
        assertEquals(first, BrowserDriver.current());
        assertEquals("http://www.example.com/first", first.navHistory.getCurrentUrl());
        assertEquals(View.VISIBLE, main.getBrowserController().getVisibility());

        // Closing it removes it and shows its neighbour, the new window on the home screen.
        main.showWindowList();
        tabs().get(0).findViewById(R.id.btn_close_tab).performClick();
        // 300 ms covers the closing tab's 200 ms exit, after which the neighbouring window is
        // current.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(1, tabs().size());
        assertTrue(BrowserDriver.current() != first);
        // The header's own multi-window button closes the list again.
        Hao123App.overlayWindow.tabHeader.findViewById(R.id.btn_multiwindow).performClick();
        assertFalse(listShown());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_home).getVisibility());
    }

    @Test
    public void aTenthWindowIsRefused() {
        CardMainActivity main = AppStartTest.startApp();
        // Starting from one window, eight adds bring the count to nine, and the ninth add is
        // refused with the toast checked below.
        for (int i = 0; i < 9; i++) {
            main.showWindowList();
            Hao123App.overlayWindow.tabHeader.findViewById(R.id.btn_add_tab).performClick();
            idle();
        }
        assertEquals(9, tabs().size());
        assertEquals(main.getString(R.string.too_many_window_tip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closingTheSelectedWindowWhileAnotherClosesShowsAnOpenOne() throws Exception {
        CardMainActivity main = AppStartTest.startApp();
        main.openUrl("http://www.example.com/first");
        BrowserDriver.finishLoad();
        BrowserView first = BrowserDriver.current();
        // Two adds give three windows, and the last one added is the selected one.
        for (int i = 0; i < 2; i++) {
            main.showWindowList();
            Hao123App.overlayWindow.tabHeader.findViewById(R.id.btn_add_tab).performClick();
            idle();
        }
        main.showWindowList();
        assertEquals(3, tabs().size());

        // The middle window closes, then the selected third one before the middle's 200 ms exit
        // has run: the first window, the one still open, takes its place.
        tabs().get(1).findViewById(R.id.btn_close_tab).performClick();
        // The same index is clicked again: once the middle tab is marked closed, tabs() skips it,
        // so index 1 is now the third, selected window.
        tabs().get(1).findViewById(R.id.btn_close_tab).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(1, tabs().size());
        assertEquals(first, BrowserDriver.current());
    }
}
