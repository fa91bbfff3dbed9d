/*
 * Exercises the subscription screen that edits the home screen's cards. It is opened either from
 * the add card or directly, with a card_style extra naming the starting tab. Each list's rows are
 * flattened into their names, with a star for those drawn in the selected colour, so a whole list
 * can be compared as one string. The first test goes through the first-open guide, adds and
 * removes sites, checks the other tabs and the location row against a simulated GPS fix, then
 * gives the result to the main screen and waits for the new card set. The second test checks that
 * cancelling without changes stores nothing, and how syncCardList orders wide and narrow cards and
 * what it reports.
 */
package com.baidu.hao123.global.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.hao123.global.AppStartTest;
import com.baidu.hao123.global.AppTestBase;
import com.baidu.hao123.global.R;
import com.baidu.hao123.global.controller.CardController;
import com.baidu.hao123.global.lib.pagedraggrid.CardInfo;
import com.baidu.hao123.global.view.EditTextWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The subscription screen: its tabs, ticks, typed sites, location row, and leaving it. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest extends AppTestBase {

    /** The rows a list shows, a ticked one marked with *. */
    static List<String> rows(ListView list) {
        // A row counts as ticked only when its name's text colour equals the selected colour. The
        // star therefore shows how the row is drawn, not the adapter's data.
        int ticked = list.getResources().getColor(R.color.sub_right_text_color_sel);
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        // Starts after the header views, because the adapter's positions include them. Each row is
        // newly built by getView with no recycled view.
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            // The first TextView in depth-first order is taken as the row's name.
            TextView name = first(row);
            rows.add((name.getCurrentTextColor() == ticked ? "*" : "") + name.getText());
        }
        return rows;
    }

    private static TextView first(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        android.view.ViewGroup group = (android.view.ViewGroup) view;
        // Searches children in order and returns the first TextView found. A subtree holding none
        // gives null, and the search moves on to the next sibling.
        for (int i = 0; i < group.getChildCount(); i++) {
            TextView found = first(group.getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static ListView shown(SubscriptionActivity sub, int tab, int list) {
        // Selecting the tab swaps the page. list 0 means the tab's list has no id of its own and
        // is taken as the container's second child, the page beside the tabs.
        sub.findViewById(tab).performClick();
        return (ListView) (list == 0 ? ((android.view.ViewGroup) sub.findViewById(R.id.s_view_container))
                .getChildAt(1) : sub.findViewById(list));
    }

    /** A finger's tap at the middle of the view, sent to the screen. */
    private static void tapOn(SubscriptionActivity sub, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre of the view in window coordinates. For example, a row at (0, 300) that is 200
        // wide and 40 high gives (100, 320). Sending the events to the activity routes them
        // through the whole hierarchy, as a finger would.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        sub.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        sub.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // One second of looper time lets the callbacks posted by the tap run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static void type(SubscriptionActivity sub, String text) {
        ((EditTextWrapper) sub.findViewById(R.id.txt_Site_input)).getEditText().setText(text);
        // The typed text is only acted on when the enter button is pressed.
        sub.findViewById(R.id.btn_enter).performClick();
    }

    @Test
    public void theAddCardOpensTheSubscriptionWhoseChangesReachTheHomeScreen() throws Exception {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled before the app starts so the location row can later take a simulated fix.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        CardMainActivity main = AppStartTest.startApp();
        List<String> cards = AppStartTest.cardTexts(main);
        // The add card starts the subscription for a result, with request code 115, the same as
        // site navigation.
        SiteNavTest.card(main, main.getString(R.string.add_site)).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(115, opened.requestCode);
        ActivityController<SubscriptionActivity> controller =
                Robolectric.buildActivity(SubscriptionActivity.class, opened.intent).setup();
        SubscriptionActivity sub = controller.get();

        // The first open shows the guide until its button is pressed.
        View guide = sub.findViewById(R.id.guide_layout);
        assertEquals(View.VISIBLE, guide.getVisibility());
        guide.findViewById(R.id.btn_next).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, guide.getVisibility());

        // Sites: the hot sites, then the home screen's site cards, ticked.
        ListView sites = (ListView) sub.findViewById(R.id.sites_listview);
        // Five hot sites come first, unticked, followed by the home screen's three site cards,
        // ticked.
        assertEquals("[News, Mail, Video, Shopping, Sports, *Example, *Example Org, *Example Net]",
                rows(sites).toString());
        // An empty entry adds nothing; a malformed one is refused with its message.
        type(sub, "   ");
        type(sub, "not a site");
        assertEquals(sub.getString(R.string.quickdial_edit_tip_bad_url), ShadowToast.getTextOfLatestToast());
        // Neither entry adds a row, so the count stays at the eight rows listed above.
        assertEquals(8, sites.getAdapter().getCount());
        // The page fills the right three fifths of the row beside the tabs. Two sites added (one
        // ticked by a tap on its shown row, one typed), the first site card removed.
        android.view.ViewGroup row = (android.view.ViewGroup) sub.findViewById(R.id.s_view_container);
        // Integer arithmetic: a 500-pixel row gives a 300-pixel page.
        assertEquals(row.getWidth() * 3 / 5, row.getChildAt(1).getWidth());
        // The child index counts the header views among the list's children, so header count plus
        // one is the second data row, Mail.
        tapOn(sub, sites.getChildAt(sites.getHeaderViewsCount() + 1));
        type(sub, "www.example.edu");
        // The item click at position 5 unticks Example, so that site card is removed on leaving.
        // The typed site is added at the end, already ticked.
        sites.performItemClick(null, 5, 5);
        assertEquals("[News, *Mail, Video, Shopping, Sports, Example, *Example Org, *Example Net, *www.example.edu]",
                rows(sites).toString());

        // The other tabs list their choices with the current cards ticked.
        assertEquals("*World", rows(shown(sub, R.id.s_news, 0)).get(1));
        // Each tab is shown by its own click before its list is read, since only the selected
        // tab's page is filled.
        assertTrue(rows(shown(sub, R.id.s_constellation, R.id.constellation_categories)).contains("*Leo"));
        assertTrue(rows(shown(sub, R.id.s_pictures, R.id.pictures_categories)).contains("*Animals"));
        assertEquals("[Puzzle Games, Racing Games, Card Games, Arcade]",
                rows(shown(sub, R.id.s_games, R.id.sites_listview)).toString());
        // The prayer tab's location row (ticked for the prayer card) unticks, then ticks and takes
        // the device's location.
        assertEquals("Jakarta", rows(shown(sub, R.id.s_pray, 0)).get(0));
        // The first click unticks the city. The second ticks it again and asks for the device's
        // location, which the simulated fix then answers.
        sub.locationHeader.performClick();
        assertFalse(sub.cityData.isSelected());
        sub.locationHeader.performClick();
        shadowOf(lm).simulateLocation(location(-6.92, 107.62));
        // The spinner stops (message 1) after the prayer card has taken the new place.
        waitFor("the city's place", () -> sub.cityData.getLatitude() == -6.92
                && sub.refreshButton.getVisibility() == View.INVISIBLE);

        // Leaving saves the card list, and the home screen shows it.
        sub.findViewById(R.id.btn_ok).performClick();
        // The lifecycle is run through to destroy before the result is read.
        controller.pause().stop().destroy();
        // isJump is true here, after changes and OK. The second test shows it false after a cancel
        // without changes.
        assertTrue(shadowOf(sub).getResultIntent().getBooleanExtra("isJump", false));
        shadowOf(main).receiveResult(opened.intent, shadowOf(sub).getResultCode(),
                shadowOf(sub).getResultIntent());
        // Mail and the typed site are added and Example is removed: plus two, minus one, so the
        // card count grows by one. The names are checked after that.
        waitFor("one more card", () -> AppStartTest.cardTexts(main).size() == cards.size() + 1);
        List<String> now = AppStartTest.cardTexts(main);
        assertTrue(now.containsAll(Arrays.asList("Example Org", "Example Net", "Mail", "www.example.edu")));
        assertFalse(now.contains("Example"));
        // The prayer card's text now shows Bandung for the simulated fix, so the match is made in
        // the joined list text.
        assertTrue(now.toString().contains("Bandung"));
    }

    private static List<String> stored() {
        List<String> cards = new ArrayList<>();
        for (Object o : CardController.getInstance().queryCurrentLanguageCards()) {
            CardInfo card = (CardInfo) o;
            // Renders each card as position:style followed by title and specific key. For example,
            // a card at position 2 with style 1 and title News gives "2:1News" plus its key.
            cards.add(card.getPosition() + ":" + card.getStyle() + card.getTitle() + card.getSpecificKey());
        }
        return cards;
    }

    @Test
    public void theCardListSyncsOnlyWhenChangedAndKeepsWideCardsAtARowStart() throws Exception {
        CardController controller = CardController.getInstance();
        List<String> before = stored();
        // The card_style extra names the tab; leaving without a change saves nothing.
        Intent horoscope = new Intent(RuntimeEnvironment.getApplication(), SubscriptionActivity.class)
                .putExtra("card_style", 4);
        ActivityController<SubscriptionActivity> sub =
                Robolectric.buildActivity(SubscriptionActivity.class, horoscope).setup();
        assertTrue(sub.get().findViewById(R.id.s_constellation).isSelected());
        sub.get().findViewById(R.id.btn_cancel).performClick();
        // Lets the work posted by cancel run before the lifecycle is finished.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        sub.pause().stop().destroy();
        // The default is true, so a missing extra would fail here: isJump must be present and
        // false.
        assertFalse(shadowOf(sub.get()).getResultIntent().getBooleanExtra("isJump", true));
        assertEquals(before, stored());

        // An empty list is ignored; a list of one, two and one wide puts the wide card last.
        List<Integer> heard = new ArrayList<>();
        // A handler on the main looper records each message's what, so the test can see which
        // messages syncCardList sends.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                heard.add(msg.what);
            }
        };
        // The empty list comes first. Because the recorded list later holds only 10001, the empty
        // sync sent no message.
        controller.syncCardList(new ArrayList(), handler);
        List all = controller.queryCurrentLanguageCards();
        CardInfo wide = null;
        List<CardInfo> narrow = new ArrayList<>();
        // Picks the first wide card (span 2) and the first two narrow ones (span 1) from the
        // stored cards.
        for (Object o : all) {
            CardInfo card = (CardInfo) o;
            if (card.getSpan() == 2 && wide == null) {
                wide = card;
            } else if (card.getSpan() == 1 && narrow.size() < 2) {
                narrow.add(card);
            }
        }
        // Given in the order narrow, wide, narrow, the stored result puts the wide card last at
        // position 2 and the second narrow card at position 1.
        controller.syncCardList(new ArrayList(Arrays.asList(narrow.get(0), wide, narrow.get(1))), handler);
        waitFor("message 10001", () -> heard.contains(10001));
        assertEquals(Arrays.asList(10001), heard);
        List<String> after = stored();
        // Only the three synced cards remain stored.
        assertEquals(3, after.size());
        assertTrue(after.get(2).startsWith("2:" + wide.getStyle() + wide.getTitle()));
        assertTrue(after.get(1).startsWith("1:" + narrow.get(1).getStyle() + narrow.get(1).getTitle()));
    }

    private static Location location(double lat, double lng) {
        // Builds a GPS-provider fix at the given coordinates, stamped with the current wall-clock
        // time.
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        return l;
    }
}
