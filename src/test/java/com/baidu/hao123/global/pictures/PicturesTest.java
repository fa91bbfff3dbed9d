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
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.baidu.hao123.global.AppStartTest;
import com.baidu.hao123.global.BrowserDriver;
import com.baidu.hao123.global.R;
import com.baidu.hao123.global.activity.CardMainActivity;
import com.baidu.hao123.global.activity.ImageDetailActivity;
import com.baidu.hao123.global.activity.ImageListActivity;
import com.baidu.hao123.global.model.PictureItem;
import com.baidu.hao123.global.model.PictureSet;
import com.baidu.hao123.global.view.waterfall.FlowView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/** The picture card, the waterfall of its set and the picture viewer, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class PicturesTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void reset() throws Exception {
        BrowserDriver.resetStatics();
    }

    /** Runs the main looper, its clock going with real time, until the condition holds (at most 10 s). */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting: " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** The thumbnails of the waterfall, column by column. */
    static List<List<FlowView>> columns(ImageListActivity list) {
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

    static int loaded(ImageListActivity list) {
        int n = 0;
        for (List<FlowView> column : columns(list)) {
            for (FlowView view : column) {
                if (view.getDrawable() instanceof BitmapDrawable
                        && view.getScaleType() == android.widget.ImageView.ScaleType.FIT_XY) {
                    n++;
                }
            }
        }
        return n;
    }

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
        waitFor("a picture on the card", () -> defaultLayout.getVisibility() == View.INVISIBLE);

        clickable(main.findViewById(R.id.scroll_image)).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageListActivity.class.getName(), open.getComponent().getClassName());
        ImageListActivity list = Robolectric.buildActivity(ImageListActivity.class, open).setup().get();
        waitFor("the first page", () -> loaded(list) == 10);
        List<List<FlowView>> columns = columns(list);
        assertEquals(10, columns.get(0).size() + columns.get(1).size());

        // the bottom of the waterfall brings the next page of the set
        ScrollView scroll = (ScrollView) list.findViewById(R.id.waterfall_scroll);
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
        waitFor("the picture", () -> {
            View item = gallery.getSelectedView();
            if (item == null) return false;
            ImageView pic = (ImageView) item.findViewById(R.id.detail_view);
            return pic.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) pic.getDrawable()).getBitmap() != null;
        });

        // save writes the picture as a JPEG and tells the media scanner; with no storage it says so
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        View save = viewer.findViewById(R.id.btn_ok);
        save.performClick();
        assertFalse(save.isEnabled());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(save.isEnabled());
        File saveDir = new File((String) ReflectionHelpers.getStaticField(ImageDetailActivity.class, "saveDir"));
        File[] saved = saveDir.getParentFile().listFiles(
                (dir, name) -> name.matches(saveDir.getName() + "hao123image\\d{14}\\.jpg"));
        assertEquals(1, saved.length);
        Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(150, jpeg.getWidth());
        boolean scanned = false;
        for (Intent sent : shadowOf(viewer.getApplication()).getBroadcastIntents()) {
            scanned |= "android.intent.action.MEDIA_SCANNER_SCAN_DIR".equals(sent.getAction());
        }
        assertTrue(scanned);

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        save.performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(viewer.getString(R.string.pictures_no_sdcard), ShadowToast.getTextOfLatestToast());

        // the main screen started again the same day shows the set the card kept
        View kept = AppStartTest.startApp().findViewById(R.id.pictures_default_layout);
        waitFor("a picture on the card after a restart", () -> kept.getVisibility() == View.INVISIBLE);
    }

    @Test
    public void pictureSetsParseFromJsonpOrJson() {
        PictureSet set = PictureSet.fromJson(standin.PictureHosts.list("h", "Futebol", "", 4, 100));
        assertEquals("Futebol", set.primaryTag);
        assertEquals(6, set.totalNumber);
        assertEquals(2, set.pictures.size());
        assertEquals("400", ((PictureItem) set.pictures.get(0)).getThumbnailHeight());
        set = PictureSet.fromJson("{\"tag1\":\"a\",\"tag2\":\"b\",\"total_number\":1,\"data\":[{\"image_url\":null}]}");
        assertEquals("b", set.secondaryTag);
        assertEquals("-1", ((PictureItem) set.pictures.get(0)).getThumbnailWidth());
        assertEquals("", ((PictureItem) set.pictures.get(0)).getImageUrl());
        assertNull(PictureSet.fromJson("cb({\"tag1\":\"a\"})"));
        assertNull(PictureSet.fromJson(null));
    }
}
