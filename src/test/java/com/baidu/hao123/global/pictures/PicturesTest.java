/*
 * Tests the picture card through to the waterfall list and the picture viewer, starting from a
 * real app start. Static helpers read the waterfall's two columns of FlowView thumbnails, count
 * how many have loaded, read the viewer's draw scale and send synthetic touch sequences. Paging is
 * driven by scrolling the ScrollView to its bottom and calling the view tree's
 * dispatchOnScrollChanged. Stale or short sets are made by editing the PictureSet serialized in
 * the card's specific data with SerializeUtil. Set and card state persists through CardController
 * across app starts within a test.
 */
package com.baidu.hao123.global.pictures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.SystemClock;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.baidu.hao123.global.AppStartTest;
import com.baidu.hao123.global.AppTestBase;
import com.baidu.hao123.global.R;
import com.baidu.hao123.global.activity.CardMainActivity;
import com.baidu.hao123.global.activity.ImageDetailActivity;
import com.baidu.hao123.global.activity.ImageListActivity;
import com.baidu.hao123.global.activity.SubscriptionActivity;
import com.baidu.hao123.global.controller.CardController;
import com.baidu.hao123.global.lib.pagedraggrid.CardInfo;
import com.baidu.hao123.global.model.PictureItem;
import com.baidu.hao123.global.model.PictureSet;
import com.baidu.hao123.global.util.SerializeUtil;
import com.baidu.hao123.global.view.waterfall.FlowView;
import com.baidu.hao123.global.view.waterfall.TryRefreshableView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The picture card, the waterfall of its set and the picture viewer, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class PicturesTest extends AppTestBase {

    /** The thumbnails of the waterfall, column by column. */
    static List<List<FlowView>> columns(ImageListActivity list) {
        // The container's children are the columns. Each child of a column holds its thumbnail as
        // the news_pic view.
        ViewGroup container = (ViewGroup) list.findViewById(R.id.waterfall_container);
        List<List<FlowView>> columns = new ArrayList<>();
        for (int c = 0; c < container.getChildCount(); c++) {
            ViewGroup column = (ViewGroup) container.getChildAt(c);
            List<FlowView> views = new ArrayList<>();
            for (int i = 0; i < column.getChildCount(); i++) {
                views.add((FlowView) column.getChildAt(i).findViewById(R.id.news_pic));
            }
            columns.add(views);
        }
        return columns;
    }

    /** The pictures the waterfall shows, by thumbnail URL. */
    static Set<String> labels(ImageListActivity list) {
        // A set, so the size counts distinct thumbnail URLs. A picture shown twice counts once,
        // which the page tests rely on.
        Set<String> labels = new HashSet<>();
        columns(list).forEach(column -> column.forEach(view -> labels.add(view.getLabel())));
        return labels;
    }

    static int loaded(ImageListActivity list) {
        int n = 0;
        for (List<FlowView> column : columns(list)) {
            for (FlowView view : column) {
                // A thumbnail counts as loaded only when both hold: it shows a bitmap and uses
                // FIT_XY scaling.
                if (view.getDrawable() instanceof BitmapDrawable
                        && view.getScaleType() == android.widget.ImageView.ScaleType.FIT_XY) {
                    n++;
                }
            }
        }
        return n;
    }

    /** The scale the viewer's selected picture is drawn at. */
    static float scale(Gallery gallery) {
        // A Matrix gives nine values, and index 0 is the x scale. For a picture drawn at its
        // fitted size, this is the value the zoom checks compare against.
        float[] values = new float[9];
        ((ImageView) gallery.getSelectedView().findViewById(R.id.detail_view)).getImageMatrix().getValues(values);
        return values[0];
    }

    /** Touch events 50 ms apart at height 200, each {action, x of the first finger[, x of the second]}. */
    static void touches(View view, float[]... events) {
        // Each call to obtain takes the old t as down time and stores t + 50 as event time. For
        // example, the first event gets t0 and t0+50, and the second gets t0+50 and t0+100.
        long t = SystemClock.uptimeMillis();
        for (float[] e : events) {
            // The first number is the action, and the rest are pointer x values, so n is the
            // pointer count. Pointer ids follow array order and every y is 200.
            int n = e.length - 1;
            MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
            MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
            for (int i = 0; i < n; i++) {
                props[i] = new MotionEvent.PointerProperties();
                props[i].id = i;
                coords[i] = new MotionEvent.PointerCoords();
                coords[i].x = e[i + 1];
                coords[i].y = 200;
            }
            view.dispatchTouchEvent(MotionEvent.obtain(t, t += 50, (int) e[0], n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }

    /**
     * Climbs from the given view to the first view with a click listener. There must be one on the
     * way up, or the cast or the call fails once the parent is no longer a View.
     */
    public static View clickable(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void pictureCardShowsItsSetAndOpensTheWaterfall() throws Exception {
        CardMainActivity main = AppStartTest.startApp();
        View defaultLayout = main.findViewById(R.id.pictures_default_layout);
        // The placeholder layout turns INVISIBLE once the card shows a picture of its set.
        waitFor("a picture on the card", () -> defaultLayout.getVisibility() == View.INVISIBLE);

        clickable(main.findViewById(R.id.scroll_image)).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageListActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<ImageListActivity> listing = Robolectric.buildActivity(ImageListActivity.class, open).setup();
        ImageListActivity list = listing.get();
        // The first page brings 10 thumbnails, split over the two columns.
        waitFor("the first page", () -> loaded(list) == 10);
        List<List<FlowView>> columns = columns(list);
        assertEquals(10, columns.get(0).size() + columns.get(1).size());
        // each thumbnail goes to the shorter column: pictures 7 and 8 (heights 160, 260) land in one
        List<FlowView> withSeven = columns.stream()
                .filter(c -> c.stream().anyMatch(v -> v.getLabel().endsWith("/7_t.jpg"))).findFirst().get();
        assertTrue(withSeven.stream().anyMatch(v -> v.getLabel().endsWith("/8_t.jpg")));

        // the bottom of the waterfall brings the next page of the set
        ScrollView scroll = (ScrollView) list.findViewById(R.id.waterfall_scroll);
        // Scrolling to the content's full height puts the view at its bottom. The dispatch below
        // is what makes the list notice and ask for the next page of 10.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        // what the window does on its next frame after a scroll
        ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
        waitFor("the second page", () -> loaded(list) == 20);

        // a thumbnail opens the viewer at its picture
        FlowView third = columns(list).get(0).get(1);
        third.performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(ImageDetailActivity.class.getName(), detail.getComponent().getClassName());
        ImageDetailActivity viewer = Robolectric.buildActivity(ImageDetailActivity.class, detail).setup().get();
        Gallery gallery = (Gallery) viewer.findViewById(R.id.gallery_view);
        // The viewer's selected item must show a real bitmap before save and the gestures can act
        // on it.
        waitFor("the picture", () -> {
            View item = gallery.getSelectedView();
            if (item == null) return false;
            ImageView pic = (ImageView) item.findViewById(R.id.detail_view);
            return pic.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) pic.getDrawable()).getBitmap() != null;
        });

        // save writes the picture as a JPEG and tells the media scanner; with no storage it says so
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Mounted storage with space registered for its directory, so the save gets past its
        // storage and space checks.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        View save = viewer.findViewById(R.id.btn_ok);
        save.performClick();
        // The button stays disabled while the save runs and is enabled again within 3 s of looper
        // time.
        assertFalse(save.isEnabled());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(save.isEnabled());
        // The saved file sits in saveDir's parent. Its name is saveDir's own name, then
        // "hao123image", 14 digits and ".jpg", and exactly one such file is expected.
        File saveDir = new File((String) ReflectionHelpers.getStaticField(ImageDetailActivity.class, "saveDir"));
        File[] saved = saveDir.getParentFile().listFiles(
                (dir, name) -> name.matches(saveDir.getName() + "hao123image\\d{14}\\.jpg"));
        assertEquals(1, saved.length);
        Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(150, jpeg.getWidth());
        boolean scanned = false;
        // Any broadcast with the scan-directory action counts. The loop doesn't stop at the first
        // match.
        for (Intent sent : shadowOf(viewer.getApplication()).getBroadcastIntents()) {
            scanned |= "android.intent.action.MEDIA_SCANNER_SCAN_DIR".equals(sent.getAction());
        }
        assertTrue(scanned);

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        save.performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // With storage removed, the save only shows the no-card toast.
        assertEquals(viewer.getString(R.string.pictures_no_sdcard), ShadowToast.getTextOfLatestToast());

        // a double tap zooms the picture and a second one brings it back
        float fit = scale(gallery);
        // Down and up at x 100, twice, 50 ms apart.
        float[][] doubleTap = {{0, 100}, {1, 100}, {0, 100}, {1, 100}};
        touches(gallery, doubleTap);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(scale(gallery) > fit + 1);
        touches(gallery, doubleTap);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(fit, scale(gallery), 0.01f);
        // a fling to the left pages to the next picture (at once: the looper's clock stands still
        // while it runs, so the gallery's timed scroll, re-posting itself, would never end)
        gallery.setAnimationDuration(0);
        // Down at x 250, a move to 150 and up at 50: a 200 px leftward fling over 100 ms.
        touches(gallery, new float[][] {{0, 250}, {2, 150}, {1, 50}});
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, gallery.getSelectedItemPosition());
        // two fingers spreading from 100 to 150 px apart (261, 262: second finger down, up) zoom it by half
        float before = scale(gallery);
        // The fingers start 100 px apart (100 and 200) and end 150 px apart (75 and 225), so the
        // scale should grow by 150 / 100 = 1.5.
        touches(gallery, new float[][] {{0, 100}, {261, 100, 200}, {2, 100, 200}, {2, 75, 225}, {262, 75, 225}, {1, 75}});
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(before * 1.5f, scale(gallery), 0.01f);

        // leaving the waterfall keeps its set and place in the card; the main screen started again
        // the same day shows that set, and the next open brings back the two pages seen
        list.findViewById(R.id.btn_cancel).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(list.isFinishing());
        // Takes the finished waterfall through stop and destroy so its teardown runs before the
        // app starts again.
        listing.pause().stop().destroy();
        CardMainActivity again = AppStartTest.startApp();
        View kept = again.findViewById(R.id.pictures_default_layout);
        waitFor("a picture on the card after a restart", () -> kept.getVisibility() == View.INVISIBLE);
        clickable(again.findViewById(R.id.scroll_image)).performClick();
        ImageListActivity reopened = Robolectric.buildActivity(ImageListActivity.class,
                shadowOf(again).getNextStartedActivity()).setup().get();
        waitFor("the two pages seen before", () -> loaded(reopened) == 20);

        // pulled down at the top, a set from an earlier day is replaced by a new one
        CardInfo card = ReflectionHelpers.getField(reopened, "card");
        PictureSet stored = (PictureSet) SerializeUtil.deserialize(card.getSpecificData());
        String today = stored.date;
        stored.date = "20000101";
        card.setSpecificData(SerializeUtil.serialize(stored));
        reopened.findViewById(R.id.waterfall_scroll).scrollTo(0, 0);
        View pull = reopened.findViewById(R.id.trymyRV);
        // Each pair is an action and a y at x 10. Down at 10, moves to 100 and 1500, and up at
        // 1500 is a long pull down from the top.
        int[][] drag = {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_MOVE, 1500},
                {MotionEvent.ACTION_UP, 1500}};
        for (int[] event : drag) {
            pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, event[0], 10, event[1], 0));
        }
        waitFor("a new set", () -> today.equals(((PictureSet) SerializeUtil.deserialize(card.getSpecificData())).date));
        // it holds a whole request of pictures; its first two pages replace the old ones on top,
        // the header goes back, and the bottom brings the rest, each once, down to the last page
        PictureSet fresh = (PictureSet) SerializeUtil.deserialize(card.getSpecificData());
        assertEquals(100, fresh.pictures.size());
        List<String> thumbnails = new ArrayList<>();
        fresh.pictures.forEach(p -> thumbnails.add(((PictureItem) p).getThumbnailUrl()));
        // State 0 is the header back in place after the refresh.
        waitFor("the new set on top", () -> ((TryRefreshableView) pull).state == 0);
        // The top now shows exactly the first 20 pictures of the new set.
        assertEquals(new HashSet<>(thumbnails.subList(0, 20)), labels(reopened));
        ScrollView down = (ScrollView) reopened.findViewById(R.id.waterfall_scroll);
        // Targets are 30, 40 up to 100, then 100 again. The last round at 110 checks that nothing
        // more is added once all 100 are shown.
        for (int shown = 30; shown <= 110; shown += 10) {
            // a finger moving off the place the last page was added at, then on to the new bottom
            ReflectionHelpers.callInstanceMethod(down.getViewTreeObserver(), "dispatchOnScrollChanged");
            down.scrollTo(0, down.getChildAt(0).getHeight());
            ReflectionHelpers.callInstanceMethod(down.getViewTreeObserver(), "dispatchOnScrollChanged");
            int n = Math.min(shown, 100);
            // Waits for the expected count and for the data-ready flag to clear before the next
            // scroll.
            waitFor(n + " pictures", () -> labels(reopened).size() == n && !ImageListActivity.isDataReady());
        }
        assertEquals(new HashSet<>(thumbnails), labels(reopened));
        // Each of the 100 pictures appears once across both columns.
        assertEquals(100, columns(reopened).get(0).size() + columns(reopened).get(1).size());
        assertEquals(reopened.getString(R.string.pictures_no_more), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCategoryWithNoPicturesOpensAnEmptyWaterfall() throws Exception {
        // the waterfall's add button opens the picture categories; Beauty (no pictures) replaces Animals
        CardMainActivity main = AppStartTest.startApp();
        clickable(main.findViewById(R.id.scroll_image)).performClick();
        // The Animals waterfall is built, and its OK button asks for the category list. The
        // request is recorded on the main activity.
        ActivityController<ImageListActivity> animals = Robolectric.buildActivity(ImageListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        waitFor("the first page", () -> loaded(animals.get()) == 10);
        animals.get().findViewById(R.id.btn_ok).performClick();
        animals.pause();
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        ActivityController<SubscriptionActivity> sub =
                Robolectric.buildActivity(SubscriptionActivity.class, opened.intent).setup();
        ListView categories = (ListView) sub.get().findViewById(R.id.pictures_categories);
        categories.performItemClick(null, 0, 0);
        categories.performItemClick(null, 2, 2);
        sub.get().findViewById(R.id.btn_ok).performClick();
        sub.pause().stop().destroy();
        animals.stop().destroy();
        // The new card, keyed "Mulheres bonitas", must be saved before the result reaches the main
        // screen.
        waitFor("the card list saved", () -> CardController.getInstance().queryCurrentLanguageCards().stream()
                .anyMatch(c -> "Mulheres bonitas".equals(((CardInfo) c).getSpecificKey())));
        View animalsCard = main.findViewById(R.id.scroll_image);
        // The result is delivered by hand because Robolectric doesn't return it on its own.
        shadowOf(main).receiveResult(opened.intent, shadowOf(sub.get()).getResultCode(),
                shadowOf(sub.get()).getResultIntent());
        // The main screen rebuilds the picture card, so the scroll_image view becomes a new
        // instance.
        waitFor("the new picture card", () -> main.findViewById(R.id.scroll_image) != animalsCard);

        clickable(main.findViewById(R.id.scroll_image)).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals("Mulheres bonitas", open.getStringExtra("query"));
        ImageListActivity list = Robolectric.buildActivity(ImageListActivity.class, open).setup().get();
        // The empty set is ready but adds nothing.
        waitFor("the empty set", ImageListActivity::isDataReady);
        // no thumbnails and no reload page; the set stays marked as loading, so the bottom asks for nothing
        assertEquals(0, columns(list).get(0).size() + columns(list).get(1).size());
        assertEquals(View.GONE, list.findViewById(R.id.news_home_loading_page).getVisibility());
        ScrollView scroll = (ScrollView) list.findViewById(R.id.waterfall_scroll);
        ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // A bottom scroll on the empty set shows no "no more" toast and doesn't close the list.
        assertFalse(list.getString(R.string.pictures_no_more).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(list.isFinishing());
    }

    @Test
    public void theLastBottomLoadAddsOnlyThePicturesLeft() throws Exception {
        // a set of 35 pictures stored today: the bottom brings pages of 10, then the last 5 alone
        CardMainActivity main = AppStartTest.startApp();
        View defaultLayout = main.findViewById(R.id.pictures_default_layout);
        waitFor("a picture on the card", () -> defaultLayout.getVisibility() == View.INVISIBLE);
        clickable(main.findViewById(R.id.scroll_image)).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        CardInfo card = (CardInfo) open.getSerializableExtra("card");
        PictureSet stored = (PictureSet) SerializeUtil.deserialize(card.getSpecificData());
        // The stored set is cut to its first 35 pictures, its total is set to 35, and it is passed
        // to the list in the intent's "card" extra.
        stored.pictures = new ArrayList(stored.pictures.subList(0, 35));
        stored.totalNumber = 35;
        card.setSpecificData(SerializeUtil.serialize(stored));
        List<String> thumbnails = new ArrayList<>();
        stored.pictures.forEach(p -> thumbnails.add(((PictureItem) p).getThumbnailUrl()));
        ImageListActivity list = Robolectric.buildActivity(ImageListActivity.class, open.putExtra("card", card)).setup().get();
        waitFor("the first page", () -> loaded(list) == 10);
        ScrollView scroll = (ScrollView) list.findViewById(R.id.waterfall_scroll);
        // The targets 20, 30 and 40 give expected counts of min(target, 35): 20, 30 and then 35.
        for (int shown = 20; shown <= 40; shown += 10) {
            // Waits for the previous load's flag to clear so each scroll can start a new one.
            waitFor("the page before " + shown, () -> !ImageListActivity.isDataReady());
            ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
            scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
            ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
            ShadowLooper.idleMainLooper();
            assertEquals(Math.min(shown, 35), columns(list).get(0).size() + columns(list).get(1).size());
        }
        assertEquals(new HashSet<>(thumbnails), labels(list));
    }

    @Test
    public void aStaleSetOfFewPicturesIsAskedAgainFromTheFirst() throws Exception {
        // a set stored on an earlier day, when the category held 40 pictures: the card started
        // again asks the new set from the first picture, as a later start may be past the end
        CardMainActivity main = AppStartTest.startApp();
        View defaultLayout = main.findViewById(R.id.pictures_default_layout);
        waitFor("a picture on the card", () -> defaultLayout.getVisibility() == View.INVISIBLE);
        clickable(main.findViewById(R.id.scroll_image)).performClick();
        CardInfo card = (CardInfo) shadowOf(main).getNextStartedActivity().getSerializableExtra("card");
        PictureSet stored = (PictureSet) SerializeUtil.deserialize(card.getSpecificData());
        String today = stored.date;
        // An earlier date with a total of 40 is persisted through CardController, so the next
        // start treats the set as stale.
        stored.date = "20000101";
        stored.totalNumber = 40;
        String stale = SerializeUtil.serialize(stored);
        card.setSpecificData(stale);
        CardController.getInstance().updateCard(card, true);
        waitFor("the stale set saved", () -> CardController.getInstance().queryCurrentLanguageCards().stream()
                .anyMatch(c -> stale.equals(((CardInfo) c).getSpecificData())));

        CardMainActivity again = AppStartTest.startApp();
        View reloaded = again.findViewById(R.id.pictures_default_layout);
        waitFor("a picture of a new set", () -> reloaded.getVisibility() == View.INVISIBLE);
        clickable(again.findViewById(R.id.scroll_image)).performClick();
        // The card hands its set to the list in the "pictures" extra.
        PictureSet fresh = (PictureSet) shadowOf(again).getNextStartedActivity().getSerializableExtra("pictures");
        assertEquals(today, fresh.date);
        assertEquals(100, fresh.pictures.size());
        String first = ((PictureItem) fresh.pictures.get(0)).getThumbnailUrl();
        // The new set starts at picture 0 of the category.
        assertTrue(first, first.endsWith("/animals/0_t.jpg"));
    }

    @Test
    public void pictureSetsParseFromJsonpOrJson() {
        // A callback-wrapped list from the PictureHosts helper. The test expects tag "Futebol", a
        // total of 250, one picture and thumbnail height "400".
        PictureSet set = PictureSet.fromJson(standin.PictureHosts.list("h", "Futebol", "", 249, 100));
        assertEquals("Futebol", set.primaryTag);
        assertEquals(250, set.totalNumber);
        assertEquals(1, set.pictures.size());
        assertEquals("400", ((PictureItem) set.pictures.get(0)).getThumbnailHeight());
        // Plain JSON also parses. A null image_url gives an empty image URL and a thumbnail width
        // of "-1".
        set = PictureSet.fromJson("{\"tag1\":\"a\",\"tag2\":\"b\",\"total_number\":1,\"data\":[{\"image_url\":null}]}");
        assertEquals("b", set.secondaryTag);
        assertEquals("-1", ((PictureItem) set.pictures.get(0)).getThumbnailWidth());
        assertEquals("", ((PictureItem) set.pictures.get(0)).getImageUrl());
        // Wrapped text without a data array gives null, and so does null input.
        assertNull(PictureSet.fromJson("cb({\"tag1\":\"a\"})"));
        assertNull(PictureSet.fromJson(null));
    }
}
