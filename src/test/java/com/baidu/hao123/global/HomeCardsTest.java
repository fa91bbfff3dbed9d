/*
 * Drives the main screen's card grid through Robolectric, checking drag, delete, paging and the
 * two kinds of special card. Each test starts the app with AppStartTest.startApp, finds the
 * CardGrid under card_page, and feeds it touch events built by hand from the views' screen
 * positions. Card order is read through AppStartTest.cardTexts before and after a second start, so
 * the order checked at the end is the one the app stored, not the one still on screen. The site
 * card test loads the page through BrowserDriver, which runs the web view's callbacks in its
 * place.
 */
package com.baidu.hao123.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.hao123.global.activity.CardMainActivity;
import com.baidu.hao123.global.activity.SitesNavActivity;
import com.baidu.hao123.global.activity.SubscriptionActivity;
import com.baidu.hao123.global.lib.pagedraggrid.CardGrid;
import com.baidu.hao123.global.lib.pagedraggrid.CardInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The cards on the main screen and the site cards. */
@RunWith(RobolectricTestRunner.class)
public class HomeCardsTest extends AppTestBase {

    /**
     * Searches from card_page on every call, so a caller never holds a grid that has gone stale. A
     * null result would fail in card() as a NullPointerException rather than as an assertion.
     */
    private static CardGrid grid(CardMainActivity main) {
        View page = main.findViewById(R.id.card_page);
        return findGrid(page);
    }

    /**
     * Depth-first and pre-order: the view itself is tested first, then each child in index order,
     * and the first CardGrid found wins. A leaf view that is not a grid yields null.
     */
    private static CardGrid findGrid(View view) {
        if (view instanceof CardGrid) {
            return (CardGrid) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                CardGrid grid = findGrid(group.getChildAt(i));
                if (grid != null) {
                    return grid;
                }
            }
        }
        return null;
    }

    /**
     * Matches on the CardInfo kept in each view's tag; a non-null view whose tag is null or of
     * another type fails here with an exception rather than being skipped. A missing title becomes
     * an AssertionError that names the card.
     */
    private static View card(CardMainActivity main, String title) {
        SparseArray views = grid(main).getViews();
        for (int i = 0; i < views.size(); i++) {
            View view = (View) views.valueAt(i);
            if (view != null && title.equals(((CardInfo) view.getTag()).getTitle())) {
                return view;
            }
        }
        throw new AssertionError("no card " + title);
    }

    /** A touch on the grid at the centre of the view, moved by dx, dy; raw coordinates on screen. */
    private static void touch(CardGrid grid, int action, View at, int dx, int dy) {
        // Works in screen coordinates, then moves the event into the grid's frame. For example, a
        // 80x60 view at screen (100, 400) with dx 0 gives x 140, y 430; with the grid at screen
        // (0, 300) and scrollX 0 the event lands at (140, 130).
        int[] onScreen = new int[2];
        at.getLocationOnScreen(onScreen);
        int[] gridOnScreen = new int[2];
        grid.getLocationOnScreen(gridOnScreen);
        float x = onScreen[0] + at.getWidth() / 2f + dx;
        float y = onScreen[1] + at.getHeight() / 2f + dy;
        long now = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(now, now, action, x, y, 0);
        // Only the horizontal scroll is added, so a grid scrolled sideways to another page still
        // gets the point under the finger. Nothing is added for vertical scroll.
        ev.offsetLocation(grid.getScrollX() - gridOnScreen[0], -gridOnScreen[1]);
        grid.dispatchTouchEvent(ev);
        // Recycling returns the event to the shared pool once dispatch has returned.
        ev.recycle();
    }

    @Test
    public void cardsAreDraggedAndDeletedAndTheOrderSurvivesARestart() throws Exception {
        // Positions 1 and 2 hold the two example sites in their default order; position 0 is never
        // checked.
        CardMainActivity main = AppStartTest.startApp();
        List<String> before = AppStartTest.cardTexts(main);
        assertEquals("Example", before.get(1));
        assertEquals("Example Org", before.get(2));
        CardGrid grid = grid(main);
        View first = card(main, "Example");
        View second = card(main, "Example Org");

        // Long-press the first card and drag it onto the second; a touch off the cards ends editing.
        touch(grid, MotionEvent.ACTION_DOWN, first, 0, 0);
        // The DOWN comes first so the grid has a touch in progress for the long press to turn into
        // a drag. The delete button showing on another card proves editing covers every card, not
        // just the pressed one.
        assertTrue(first.performLongClick());
        assertEquals(View.VISIBLE, second.findViewById(R.id.card_del).getVisibility());
        // Adding the difference of left and top edges moves the finger from the first card's
        // centre to the second card's centre, as long as the two cards are the same size.
        touch(grid, MotionEvent.ACTION_MOVE, first, second.getLeft() - first.getLeft(), second.getTop() - first.getTop());
        touch(grid, MotionEvent.ACTION_UP, first, second.getLeft() - first.getLeft(), second.getTop() - first.getTop());
        // A point a whole grid height below the first card is off every card, so this tap ends
        // editing and the new order is committed.
        touch(grid, MotionEvent.ACTION_DOWN, first, 0, grid.getHeight());
        touch(grid, MotionEvent.ACTION_UP, first, 0, grid.getHeight());
        // The swapped order only shows once the app's own work has run, so it is polled rather
        // than read at once.
        waitFor("Example Org first", () -> AppStartTest.cardTexts(main).get(1).equals("Example Org"));
        assertEquals("Example", AppStartTest.cardTexts(main).get(2));

        // card_del removes a card.
        View net = card(main, "Example Net");
        // The grid is looked up again, and a long press on another card puts the grid back into
        // editing so the delete buttons show.
        touch(grid(main), MotionEvent.ACTION_DOWN, net, 0, 0);
        net.performLongClick();
        touch(grid(main), MotionEvent.ACTION_UP, net, 0, 0);
        card(main, "Example Org").findViewById(R.id.card_del).performClick();
        // A second of looper time lets any delayed removal work run before the text list is
        // polled.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor("Example Org gone", () -> !AppStartTest.cardTexts(main).contains("Example Org"));
        // the picture card's text is gone once its picture shows, before and after the restart alike
        waitFor("a picture on the card", () -> main.findViewById(R.id.pictures_default_layout).getVisibility() == View.INVISIBLE);
        List<String> saved = AppStartTest.cardTexts(main);

        // Finishing the activity and starting afresh makes the order come from storage. Trace: the
        // drag gave Org at 1 and Example at 2; deleting Org moves Example back to 1.
        main.finish();
        CardMainActivity again = AppStartTest.startApp();
        waitFor("a picture on the card again", () -> again.findViewById(R.id.pictures_default_layout).getVisibility() == View.INVISIBLE);
        assertEquals(saved, AppStartTest.cardTexts(again));
        assertEquals("Example", AppStartTest.cardTexts(again).get(1));

        // The counter shows the page of the pages, before and after a leftward swipe.
        TextView index = (TextView) again.findViewById(R.id.page_index);
        TextView count = (TextView) again.findViewById(R.id.page_count);
        // The two text views read together must give page 1 of 2 before the swipe.
        assertEquals("1/2", index.getText() + "" + count.getText());
        View pages = again.findViewById(R.id.card_page);
        long t = SystemClock.uptimeMillis();
        // The finger travels from x 300 to x 100 at a fixed y of 300. Event times step 30 ms
        // apart, so the whole leftward move takes 90 ms from down to up.
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 250},
                {MotionEvent.ACTION_MOVE, 150}, {MotionEvent.ACTION_UP, 100}}) {
            pages.dispatchTouchEvent(MotionEvent.obtain(t, t += 30, e[0], e[1], 300, 0));
        }
        // The counter's fade-out runs to its end, as a device's frames play it; its end writes the page.
        Animation fade = index.getAnimation();
        // The first call fixes the animation's start at time 0. The second call is one millisecond
        // past its duration, which ends the animation and runs its end listener.
        fade.getTransformation(0, new Transformation());
        fade.getTransformation(fade.getDuration() + 1, new Transformation());
        assertEquals("2/2", index.getText() + "" + count.getText());
    }

    /**
     * Style -1 must start SubscriptionActivity and style 2 SitesNavActivity.
     * getNextStartedActivity takes each intent off the queue, so every click is checked against
     * its own intent. With no card of either style the loop asserts nothing.
     */
    @Test
    public void theAddSiteAndCategoryCardsOpenTheirScreens() {
        CardMainActivity main = AppStartTest.startApp();
        SparseArray views = grid(main).getViews();
        for (int i = 0; i < views.size(); i++) {
            View view = (View) views.valueAt(i);
            int style = ((CardInfo) view.getTag()).getStyle();
            if (style == -1 || style == 2) {
                view.performClick();
                Intent next = shadowOf(main).getNextStartedActivity();
                assertEquals((style == -1 ? SubscriptionActivity.class : SitesNavActivity.class).getName(),
                        next.getComponent().getClassName());
            }
        }
    }

    @Test
    public void aSiteCardShowsItsSiteAndIconAndOpensIt() throws Exception {
        // Without external storage the icon is the bundled one, shown at once (a fresh memory cache).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // ImageLoader is a process-wide singleton that AppTestBase does not reset, so its memory
        // cache is cleared here to make the bundled icon the one shown.
        ImageLoader.getInstance().clearMemoryCache();
        CardMainActivity main = AppStartTest.startApp();
        View site = card(main, "Example");
        assertEquals("Example", ((TextView) site.findViewById(R.id.site_title)).getText().toString());
        ImageView icon = (ImageView) site.findViewById(R.id.site_icon);
        assertEquals(View.VISIBLE, icon.getVisibility());
        // Only the top-left pixel of the bundled asset is compared with the icon's bitmap.
        Bitmap bundled = BitmapFactory.decodeStream(main.getAssets().open("image/www.example.com.png"));
        assertEquals(bundled.getPixel(0, 0), ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(0, 0));
        site.performClick();
        assertEquals(View.VISIBLE, main.getBrowserController().getVisibility());
        // finishLoad runs the browser's delayed load and replays a web view's callbacks for it. It
        // returns the URL the site card asked for.
        assertEquals("http://www.example.com", BrowserDriver.finishLoad());
        assertEquals("www.example.com", BrowserDriver.current().currentTitle);
        // Drains whatever the load callbacks posted, so nothing is left on the main looper at the
        // end of the test.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
