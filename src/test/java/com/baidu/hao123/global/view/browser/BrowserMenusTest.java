/*
 * Robolectric tests that tap the browser's + menu and main menu as a user would, then check the
 * toasts, database rows, started activities, window flags and history that follow. Each test first
 * calls startOnPage, which waits for the first-start cards and then loads a page. plusMenu and
 * tapMenu drain the main looper after each tap, so work posted to the UI thread has run before the
 * asserts. Results written on background threads are polled with waitFor instead. started()
 * consumes one recorded activity start per call, so each tap that opens a screen is paired with
 * exactly one read.
 */
package com.baidu.hao123.global.view.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.hao123.global.AppStartTest;
import com.baidu.hao123.global.AppTestBase;
import com.baidu.hao123.global.BrowserDriver;
import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.R;
import com.baidu.hao123.global.activity.AboutActivity;
import com.baidu.hao123.global.activity.CardMainActivity;
import com.baidu.hao123.global.activity.FeedbackActivity;
import com.baidu.hao123.global.activity.SettingLanguageActivity;
import com.baidu.hao123.global.adapter.CardPageAdapter;
import com.baidu.hao123.global.controller.BrowsingHistoryController;
import com.baidu.hao123.global.controller.CardColumn;
import com.baidu.hao123.global.controller.CardController;
import com.baidu.hao123.global.controller.CollectionController;
import com.baidu.hao123.global.database.DatabaseManager;
import com.baidu.hao123.global.download.DownloadManagerActivity;
import com.baidu.hao123.global.lib.pagedraggrid.CardInfo;
import com.baidu.hao123.global.model.CollectionItem;
import com.baidu.hao123.global.util.LocaleUtil;
import com.baidu.hao123.global.view.menu.BdMenuItem;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The browser's + menu and its main menu. */
@RunWith(RobolectricTestRunner.class)
public class BrowserMenusTest extends AppTestBase {

    /**
     * Runs the tasks already due on the paused main looper without moving its clock, so delayed
     * posts stay queued.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static CardMainActivity startOnPage(String url) throws Exception {
        CardMainActivity main = AppStartTest.startApp();
        // The default cards are written to the database in the background at the first start.
        waitFor("the cards are read", () -> CardController.getInstance().queryCurrentLanguageCards() != null);
        main.openUrl(url);
        BrowserDriver.finishLoad();
        return main;
    }

    /** Opens the + menu of the current page and taps its row. */
    private static void plusMenu(int row) {
        BrowserView view = BrowserDriver.current();
        view.findViewById(R.id.btn_plus).performClick();
        // The rows live in the popup window's content view, not in the browser view's own tree.
        ListView list = (ListView) view.popupWindow.getContentView().findViewById(R.id.lv_menu);
        // The row view is built fresh from the adapter and its position passed along, so the
        // list's item-click handling runs as for a tap. Rows count from zero: plusMenu(1) is the
        // second row.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
        idle();
    }

    /** Opens the main menu with its button and taps the item with this id, as a finger does. */
    private static BdMenuItem tapMenu(BrowserFrame frame, int id) {
        frame.findViewById(R.id.more).performClick();
        // Items are found by numeric id inside the popup that the button just opened; the tests
        // use ids 1 to 8.
        BdMenuItem item = (BdMenuItem) frame.menuPopup.getContentView().findViewById(id);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, reach the item through its touch
        // handling as one short press rather than through performClick.
        item.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        item.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
        return item;
    }

    private static String title(BdMenuItem item) throws Exception {
        // The label is read from the item's private field after the tap, from the same instance
        // that was tapped.
        Field f = BdMenuItem.class.getDeclaredField("title");
        f.setAccessible(true);
        return (String) f.get(item);
    }

    /** The URLs of the cards that the home screen shows. */
    private static String homeCardUrls(CardMainActivity main) {
        // The adapter is a private field of the activity. Each URL gets a trailing space, so cards
        // a and b give "a b ", and callers test with contains.
        CardPageAdapter cards = ReflectionHelpers.getField(main, "cardAdapter");
        StringBuilder urls = new StringBuilder();
        for (int i = 0; i < cards.getCount(); i++) {
            urls.append(((CardInfo) cards.getItem(i)).getUrl()).append(' ');
        }
        return urls.toString();
    }

    private static Intent started() {
        // Robolectric removes the start it returns and gives null when none is recorded, so a tap
        // that opened nothing fails on getComponent().
        return shadowOf(Hao123App.getInstance()).getNextStartedActivity();
    }

    @Test
    public void thePlusMenuAddsASiteCardAndABookmark() throws Exception {
        CardMainActivity main = startOnPage("http://news.example.net/today");

        // Row 0, add to home screen: ShortcutTest.
        plusMenu(1);
        waitFor("the quick-dial toast", () -> main.getString(
                R.string.quickdial_add_success_msg).equals(ShadowToast.getTextOfLatestToast()));
        // The home screen reads the cards again when it is shown, so the new card is checked only
        // after returning to it.
        main.getBrowserController().findViewById(R.id.home).performClick();
        waitFor("the page's card on the home screen", () -> homeCardUrls(main).contains("http://news.example.net/today"));

        plusMenu(2);
        waitFor("the bookmark", () -> CollectionController.getInstance().getItems().size() == 1);
        // the list gains the item on the database thread before its toast reaches the main thread
        waitFor("the bookmark toast", () -> main.getString(
                R.string.bookmark_add_success_msg).equals(ShadowToast.getTextOfLatestToast()));
        // The bookmark keeps the host alone; the path /today is dropped.
        assertEquals("news.example.net", ((CollectionItem) CollectionController.getInstance().getItems().get(0)).getUrl());
    }

    @Test
    public void aLanguageWithNoCardsLeftTakesThePageAsItsFirstCard() throws Exception {
        CardMainActivity main = startOnPage("http://news.example.net/today");
        // The table holds no card of the current language any more.
        DatabaseManager.getDatabase().delete("quickdial", CardColumn.lang + "=?",
                new String[] { LocaleUtil.getCurrentLanguageCode() });

        plusMenu(1);
        waitFor("the quick-dial toast", () -> main.getString(
                R.string.quickdial_add_success_msg).equals(ShadowToast.getTextOfLatestToast()));
        waitFor("the card in the table", () -> CardController.getInstance().queryCurrentLanguageCards() != null);
        assertEquals(1, CardController.getInstance().queryCurrentLanguageCards().size());
        main.getBrowserController().findViewById(R.id.home).performClick();
        waitFor("the page's card on the home screen", () -> homeCardUrls(main).contains("http://news.example.net/today"));
    }

    @Test
    public void aSecondCardOrBookmarkOfTheSameSiteIsRefused() throws Exception {
        startOnPage("http://www.example.org/a");
        plusMenu(1);
        plusMenu(2);
        waitFor("the bookmark", () -> CollectionController.getInstance().getItems().size() == 1);
        int cards = CardController.getInstance().queryCurrentLanguageCards().size();

        Hao123App.getMainActivity().openUrl("http://www.example.org/b");
        BrowserDriver.finishLoad();
        // The toast count restarts at zero here, so each refused add below must show exactly one
        // toast of its own.
        ShadowToast.reset();
        plusMenu(1);
        // Each add waits for its toast before the next tap, so the two refusals cannot overlap.
        // Page /b has the same host as /a, and the card count and single bookmark stay unchanged.
        waitFor("the first toast", () -> ShadowToast.shownToastCount() == 1);
        plusMenu(2);
        waitFor("the second toast", () -> ShadowToast.shownToastCount() == 2);
        assertEquals(cards, CardController.getInstance().queryCurrentLanguageCards().size());
        assertEquals(1, CollectionController.getInstance().getItems().size());
    }

    @Test
    public void everyMainMenuItemDoesWhatItsLabelSays() throws Exception {
        CardMainActivity main = startOnPage("http://www.example.com/");
        BrowserFrame frame = main.getBrowserController();

        assertEquals("Language", title(tapMenu(frame, 1)));
        assertEquals(SettingLanguageActivity.class.getName(), started().getComponent().getClassName());
        assertEquals("Check for updates", title(tapMenu(frame, 2)));
        // The update check shows its default-title dialog. It is dismissed so the next tap starts
        // with no dialog on top.
        assertEquals(main.getString(R.string.version_dialog_default_title),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals("Rate us", title(tapMenu(frame, 3)));
        // Rate us opens a market details URI; only the prefix is checked.
        assertTrue(started().getDataString().startsWith("market://details?id="));
        assertEquals("Downloads", title(tapMenu(frame, 4)));
        assertEquals(DownloadManagerActivity.class.getName(), started().getComponent().getClassName());
        assertEquals("Feedback", title(tapMenu(frame, 6)));
        assertEquals(FeedbackActivity.class.getName(), started().getComponent().getClassName());
        assertEquals("About", title(tapMenu(frame, 8)));
        assertEquals(AboutActivity.class.getName(), started().getComponent().getClassName());
        // After a tap the menu popup is either never created or no longer showing.
        assertFalse(frame.menuPopup != null && frame.menuPopup.isShowing());

        // Full screen on, then off; the label follows.
        assertEquals("Full screen", title(tapMenu(frame, 5)));
        // Turning full screen on sets the window flag and swaps in the full-screen toolbar. The
        // second tap clears the flag and brings back the normal toolbar.
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(View.VISIBLE, frame.findViewById(R.id.main_toolbar_fullscreen).getVisibility());
        assertEquals("Exit full screen", title(tapMenu(frame, 5)));
        assertEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(View.VISIBLE, frame.findViewById(R.id.main_toolbar).getVisibility());
    }

    @Test
    public void incognitoFromTheMenuKeepsPagesOutOfHistory() throws Exception {
        CardMainActivity main = startOnPage("http://www.example.com/kept");
        BrowserFrame frame = main.getBrowserController();
        // The first page must be recorded before incognito starts, so that later count of one
        // means /private was left out.
        waitFor("one page in the history", () -> BrowsingHistoryController.getInstance().getHistoryList().size() == 1);

        assertEquals("Incognito", title(tapMenu(frame, 7)));
        assertTrue(Hao123App.incognitoMode);
        assertEquals(main.getString(R.string.enable_incognito_mode_msg), ShadowToast.getTextOfLatestToast());
        main.openUrl("http://www.example.com/private");
        BrowserDriver.finishLoad();
        // No condition marks that nothing was written, so the test gives background writes a fixed
        // 200 ms and then drains the looper before checking the count.
        Thread.sleep(200);
        idle();
        List history = BrowsingHistoryController.getInstance().getHistoryList();
        assertEquals(1, history.size());

        assertEquals("Exit incognito", title(tapMenu(frame, 7)));
        assertFalse(Hao123App.incognitoMode);
        assertEquals(main.getString(R.string.disable_incognito_mode_msg), ShadowToast.getTextOfLatestToast());
        main.openUrl("http://www.example.com/seen");
        BrowserDriver.finishLoad();
        // Once incognito is off, the next page is recorded again, bringing the history to two.
        waitFor("two pages in the history", () -> BrowsingHistoryController.getInstance().getHistoryList().size() == 2);
    }
}
