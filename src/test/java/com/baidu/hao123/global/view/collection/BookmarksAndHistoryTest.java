/*
 * Runs the app under Robolectric and drives the sliding menu's bookmark list and its
 * browsing-history list. Bookmarks are made through the browser's plus menu and then shown,
 * dragged into a new order, removed in edit mode, opened and reloaded. History rows go straight
 * into the database, with times set against local midnight. The grouped list is then read back as
 * text such as "Today=1 Older=1". The tests share the CollectionController singleton and the main
 * looper: idle lets posted messages run, and waitFor polls until work on the database thread shows
 * up.
 */
package com.baidu.hao123.global.view.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.hao123.global.AppStartTest;
import com.baidu.hao123.global.AppTestBase;
import com.baidu.hao123.global.BrowserDriver;
import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.R;
import com.baidu.hao123.global.activity.CardMainActivity;
import com.baidu.hao123.global.controller.CollectionController;
import com.baidu.hao123.global.database.DatabaseManager;
import com.baidu.hao123.global.lib.expandlistview.QExpandableListView;
import com.baidu.hao123.global.model.CollectionItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Bookmarks and history in the sliding menu. */
@RunWith(RobolectricTestRunner.class)
public class BookmarksAndHistoryTest extends AppTestBase {

    /**
     * Runs every task already due on the paused main looper without moving the clock, so handler
     * messages posted by clicks get delivered.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Loads the page and bookmarks it with the + menu's third row. */
    private static void bookmark(CardMainActivity main, String url) throws Exception {
        main.openUrl(url);
        BrowserDriver.finishLoad();
        // The count is read after the load and before the click, so the wait below checks for
        // exactly one new item and not for any earlier growth.
        int before = CollectionController.getInstance().getItems().size();
        View view = BrowserDriver.current();
        view.findViewById(R.id.btn_plus).performClick();
        // The plus button opens a popup window, and the list is taken from the latest popup the
        // application shadow knows of, so this must follow the click directly.
        ListView list = (ListView) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_menu);
        // Position 2 is the third row, which stores the bookmark; the item is saved off the main
        // thread, hence the polling wait.
        list.performItemClick(null, 2, 0);
        waitFor("the bookmark is stored", () -> CollectionController.getInstance().getItems().size() == before + 1);
    }

    /**
     * Reads names through the adapter and not from child views, so rows that are not laid out
     * count too; each item must be a CollectionItem or the cast fails.
     */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(((CollectionItem) list.getAdapter().getItem(i)).getName());
        }
        return rows;
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both now, with meta state 0, which is enough for a single
        // down, move or up.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void bookmarksOpenAreReorderedAndRemovedInTheSlidingMenu() throws Exception {
        CardMainActivity main = AppStartTest.startApp();
        // Saving one, two and three in that order makes the newest-first list read three, two,
        // one.
        bookmark(main, "http://one.example.net/");
        bookmark(main, "http://two.example.net/");
        bookmark(main, "http://three.example.net/");

        // The browser's button opens the menu; its first row shows the bookmarks, newest first.
        main.findViewById(R.id.open_slidingmenu).performClick();
        idle();
        assertTrue(main.getSlidingMenu().isOpen());
        ListView mainList = (ListView) main.findViewById(R.id.sliddingmenu_main_list);
        // A row handed back for the other position shows that position's title.
        View reused = mainList.getAdapter().getView(1, mainList.getChildAt(0), mainList);
        assertEquals(main.getString(R.string.slidingmenu_history_title),
                ((TextView) reused.findViewById(R.id.unexpand_item_title)).getText().toString());
        // Binding the view back to position 0 leaves the list's first child showing the bookmarks
        // row again before it is tapped.
        mainList.getAdapter().getView(0, reused, mainList);
        mainList.performItemClick(null, 0, 0);
        idle();
        ListView bookmarks = (ListView) main.findViewById(R.id.collection_listview);
        assertEquals(View.VISIBLE, bookmarks.getVisibility());
        assertEquals("[three.example.net, two.example.net, one.example.net]", rows(bookmarks).toString());

        // A long press picks up the first row; dropped over the last, it moves there, and the
        // order is kept in the database.
        View first = bookmarks.getChildAt(0);
        View last = bookmarks.getChildAt(2);
        float x = bookmarks.getWidth() / 2f;
        // Holding past the long-press timeout, with 50 ms to spare, starts the drag; the move and
        // the up land on the middle of the third row, so three goes from first to last: two, one,
        // three.
        touch(bookmarks, MotionEvent.ACTION_DOWN, x, first.getTop() + first.getHeight() / 2f);
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 50, TimeUnit.MILLISECONDS);
        touch(bookmarks, MotionEvent.ACTION_MOVE, x, last.getTop() + last.getHeight() / 2f);
        touch(bookmarks, MotionEvent.ACTION_UP, x, last.getTop() + last.getHeight() / 2f);
        assertEquals("[two.example.net, one.example.net, three.example.net]", rows(bookmarks).toString());
        // storedOrder drops the cached controller, so this compares the database's order and not
        // the list in memory.
        waitFor("the new order is stored", () -> "[two.example.net, one.example.net, three.example.net]".equals(storedOrder()));

        // Edit mode removes a bookmark.
        main.findViewById(R.id.colleciton_history_edit).performClick();
        ListView edit = (ListView) main.findViewById(R.id.collection_listview_edit);
        assertEquals(View.VISIBLE, edit.getVisibility());
        // The menu settles and the list is laid out before a person can tap it: the database thread
        // shrinks the items before the handler tells the list, so a layout in between would misread it.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // getView with no recycled view builds a fresh row for position 0, the first bookmark,
        // whose remove button is tapped.
        edit.getAdapter().getView(0, null, edit).findViewById(R.id.collection_item_remove).performClick();
        waitFor("two bookmarks left", () -> edit.getAdapter().getCount() == 2);
        // A second tap on the same button leaves edit mode and brings back the plain list.
        main.findViewById(R.id.colleciton_history_edit).performClick();
        assertEquals("[one.example.net, three.example.net]", rows(bookmarks).toString());

        // A tap opens a bookmark in the browser and closes the menu.
        bookmarks.performItemClick(null, 0, 0);
        assertFalse(main.getSlidingMenu().isOpen());
        // The pending load is compared without the trailing slash the bookmark was saved with.
        assertEquals("http://one.example.net", BrowserDriver.pendingLoad());

        // A page bookmarked while the list is up reloads the list (message 1024).
        Object adapter = bookmarks.getAdapter();
        bookmark(main, "http://four.example.net/");
        idle();
        assertTrue(bookmarks.getAdapter() != adapter);
        assertEquals("four.example.net", rows(bookmarks).get(0));
    }

    /** The bookmarks as the database keeps them, read afresh. */
    private static String storedOrder() {
        try {
            // Clearing the static field "instance" makes getInstance build a new controller that
            // loads from the database; every later call in the test uses that new one.
            java.lang.reflect.Field instance = CollectionController.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        List<String> names = new ArrayList<>();
        for (Object item : CollectionController.getInstance().getItems()) {
            names.add(((CollectionItem) item).getName());
        }
        return names.toString();
    }

    /**
     * Local midnight in the default time zone, the line the history groups are counted from.
     */
    private static long startOfToday() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today.getTimeInMillis();
    }

    /**
     * Inserts one history row directly, with the URL as its title and an empty come_from,
     * bypassing the browser.
     */
    private static void visit(String url, long time) {
        ContentValues row = new ContentValues();
        row.put("url", url);
        row.put("title", url);
        row.put("time_stamp", time);
        row.put("come_from", "");
        DatabaseManager.getDatabase().insert("browsingHistory", null, row);
    }

    private static String groups(QExpandableListView list) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        StringBuilder out = new StringBuilder();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            String label = ((TextView) adapter.getGroupView(g, false, null, list)
                    .findViewById(R.id.history_group_title)).getText().toString();
            // The regex drops a space and a bracketed part, so a label such as "Today (2)" becomes
            // "Today".
            out.append(label.replaceAll(" \\(.*\\)", "")).append('=').append(adapter.getChildrenCount(g)).append(' ');
        }
        return out.toString().trim();
    }

    @Test
    public void historyIsGroupedByDayRefreshesOpensAndClears() throws Exception {
        CardMainActivity main = AppStartTest.startApp();
        long today = startOfToday();
        // Now falls in Today, two hours before midnight in Yesterday, three and six days before in
        // Last 7 days, and thirty days before in Older: 1, 1, 2, 1.
        visit("http://a.example.net/", System.currentTimeMillis());
        visit("http://b.example.net/", today - 2 * 3600 * 1000L);
        visit("http://c.example.net/", today - 3 * 86400 * 1000L);
        visit("http://d.example.net/", today - 6 * 86400 * 1000L);
        visit("http://e.example.net/", today - 30 * 86400 * 1000L);

        // A rightward swipe on the home screen opens the menu; its second row shows history.
        long t = SystemClock.uptimeMillis();
        // A 190-pixel rightward drag at y 300 within 50 ms, sent to the activity itself.
        main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 300, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 200, 300, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 200, 300, 0));
        idle();
        assertTrue(main.getSlidingMenu().isOpen());
        ((ListView) main.findViewById(R.id.sliddingmenu_main_list)).performItemClick(null, 1, 0);
        QExpandableListView history = (QExpandableListView) main.findViewById(R.id.history_listview);
        assertEquals("Today=1 Yesterday=1 Last 7 days=2 Older=1", groups(history));

        // A page visited now joins today's group while the list is shown (message 1023).
        main.openUrl("http://f.example.net/");
        BrowserDriver.finishLoad();
        // The refresh arrives through a handler message after the page loads, so the test polls
        // until Today counts two.
        waitFor("two pages today", () -> groups(history).startsWith("Today=2"));

        // A tap on an entry opens it.
        main.getSlidingMenu().open();
        ExpandableListAdapter adapter = history.getExpandableListAdapter();
        // Group 3 is Older, holding only the thirty-day visit; it must be expanded before its
        // child has a flat position to click.
        history.expandGroup(3);
        View child = adapter.getChildView(3, 0, true, null, history);
        history.performItemClick(child, history.getFlatListPosition(
                android.widget.ExpandableListView.getPackedPositionForChild(3, 0)), 0);
        assertFalse(main.getSlidingMenu().isOpen());
        assertEquals("http://e.example.net/", BrowserDriver.current().pendingUrl);

        // Clear asks first, then empties the list.
        main.getSlidingMenu().open();
        main.findViewById(R.id.colleciton_history_edit).performClick();
        // The confirm dialog comes first, and clicking its button1 goes on to the clear; the list
        // then hides and the empty view shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        waitFor("the empty history", () -> main.findViewById(R.id.collection_list_empty).getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.slidingmenu_history_clear_msg), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, history.getVisibility());
    }

    @Test
    public void aVisitAMinuteBeforeMidnightBelongsToTheDayBefore() throws Exception {
        CardMainActivity main = AppStartTest.startApp();
        long today = startOfToday();
        // A minute before today's midnight is yesterday; a minute before yesterday's is in the last 7 days.
        visit("http://a.example.net/", today - 60 * 1000L);
        visit("http://b.example.net/", today - 86400 * 1000L - 60 * 1000L);

        // Here the menu is opened directly, not by a swipe.
        main.getSlidingMenu().open();
        idle();
        ((ListView) main.findViewById(R.id.sliddingmenu_main_list)).performItemClick(null, 1, 0);
        QExpandableListView history = (QExpandableListView) main.findViewById(R.id.history_listview);
        assertEquals("Yesterday=1 Last 7 days=1", groups(history));
    }
}
