/*
 * Checks the download rules against the real download database and manager screen. Rows are
 * written straight into DownloadDatabase with a status and a control value.
 * DownloadManagerActivity is then opened, and its two private lists are read by reflection. The
 * tests cover three cases: which statuses land in which tab, the cap on downloads that run at
 * once, and how the web view's download listener sends a video to a player or reports a missing
 * card. Static state is put back after each test so one run can't leak into the next.
 */
package com.baidu.hao123.global.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.webkit.DownloadListener;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.hao123.global.AppStartTest;
import com.baidu.hao123.global.AppTestBase;
import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.R;
import com.baidu.hao123.global.activity.CardMainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The rules the download jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class DownloadRulesTest extends AppTestBase {

    /**
     * Runs after every test. It puts the link test's statics back and sets the concurrency cap to
     * 3 again, so a value changed here or by the app doesn't carry into later tests.
     */
    @After
    public void resetStatics() throws Exception {
        DownloadLinkTest.reset();
        DownloadConfig.maxConcurrentDownloads = 3;
    }

    /**
     * The hint is both the title the manager shows and the key that control() looks rows up by, so
     * each name must be unique within a test. The URI only has to be a well-formed address under
     * the example host.
     */
    private static void insert(String name, int status, int control) {
        ContentValues row = new ContentValues();
        row.put("uri", "http://files.example.com/dl/100/" + name);
        row.put("hint", name);
        row.put("status", status);
        row.put("control", control);
        DownloadDatabase.getInstance(RuntimeEnvironment.getApplication()).insert(DownloadStatus.CONTENT_URI, row);
    }

    /**
     * setup() takes the activity through create, start and resume, so its lists are filled before
     * the test reads them.
     */
    private static DownloadManagerActivity openManager() {
        return Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
    }

    /**
     * Reads a private ListView field by its declared name. It throws NoSuchFieldException if the
     * field is renamed.
     */
    private static ListView list(DownloadManagerActivity manager, String name) throws Exception {
        java.lang.reflect.Field f = DownloadManagerActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        return (ListView) f.get(manager);
    }

    /**
     * Builds each row through the adapter with no view to reuse and reads its title text. The
     * result is in adapter order, which is what the order assertions below compare.
     */
    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.download_title))
                    .getText().toString());
        }
        return titles;
    }

    /**
     * Reads the control column of the row whose hint equals the name, so the name must belong to a
     * row inserted earlier. The cursor is closed in finally even if the read throws.
     */
    private static int control(String name) {
        Cursor c = DownloadDatabase.getInstance(RuntimeEnvironment.getApplication()).query(DownloadStatus.CONTENT_URI,
                new String[] { "control" }, "hint = ?", new String[] { name }, null);
        try {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            c.close();
        }
    }

    @Test
    public void statusRangesSplitTheTwoTabs() throws Exception {
        // Statuses sit on both sides of each split. The assertions expect 190, 192 and 350 in the
        // running tab, 200 through 599 in the finished tab, and 600 in neither.
        int[] statuses = { 190, 192, 200, 350, 404, 492, 599, 600 };
        for (int status : statuses) {
            insert("s" + status + ".bin", status, 1);
        }
        DownloadManagerActivity manager = openManager();
        // Each tab lists rows newest first. s350.bin was inserted after s192.bin and s190.bin, so
        // it comes first.
        assertEquals("[s350.bin, s192.bin, s190.bin]", titles(list(manager, "downloadingList")).toString());
        assertEquals("[s599.bin, s492.bin, s404.bin, s200.bin]", titles(list(manager, "downloadedList")).toString());
    }

    @Test
    public void noMoreThanTheAllowedDownloadsRunAtOnce() throws Exception {
        // Three rows run (control 0) and d.bin is paused (control 1). That leaves room for exactly
        // one more under a cap of 3 plus the one being resumed, as the assertions below expect.
        insert("a.bin", 192, 0);
        insert("b.bin", 192, 0);
        insert("c.bin", 192, 0);
        insert("d.bin", 192, 1);
        assertFalse(DownloadUtil.isPausedByDefault());
        DownloadManagerActivity manager = openManager();
        ListView running = list(manager, "downloadingList");
        // Position 0 is the newest row, d.bin. Clicking it resumes it, so its control drops to 0,
        // and the pause-by-default flag turns on.
        running.performItemClick(null, 0, 0);
        assertEquals(0, control("d.bin"));
        assertTrue(DownloadUtil.isPausedByDefault());

        insert("e.bin", 192, 1);
        // Lets queued main-thread work run so the list can show e.bin at the top before it is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        running.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // With four rows already running, the click on e.bin is refused and its control stays 1.
        assertEquals(1, control("e.bin"));
        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(refused.isShowing());
        // The refusal text is download_forbidden formatted with 4, read from the dialog's msg
        // view.
        assertEquals(manager.getString(R.string.download_forbidden, 4),
                ((TextView) refused.findViewById(R.id.msg)).getText().toString());
    }

    @Test
    public void aVideoLinkGoesToAPlayerAndWithNoCardALinkTellsSo() throws Exception {
        // A video link goes to a player; with no card mounted a link only tells so.
        CardMainActivity main = AppStartTest.startApp();
        // Loading a page first gives the overlay window a current web view whose download listener
        // can be taken below.
        main.openUrl("http://www.example.com/videos.html");
        shadowOf(Looper.getMainLooper()).idle();
        // Registers a player that resolves a VIEW intent for video/mp4 at this URL. The download
        // start for the same URL should therefore start that activity instead of downloading.
        ResolveInfo player = new ResolveInfo();
        player.activityInfo = new ActivityInfo();
        player.activityInfo.packageName = "org.example.player";
        player.activityInfo.name = "org.example.player.Play";
        Intent play = new Intent(Intent.ACTION_VIEW).setDataAndType(
                Uri.parse("http://files.example.com/dl/900/clip.mp4"), "video/mp4");
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(play, player);
        DownloadListener listener = shadowOf(Hao123App.overlayWindow.getCurrentView().webView).getDownloadListener();
        // The arguments are the URL, user agent, no content disposition, the MIME type and a
        // content length of 900.
        listener.onDownloadStart("http://files.example.com/dl/900/clip.mp4", "UA", null, "video/mp4", 900);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals("video/mp4", started.getType());
        // The video path starts the player without showing any dialog.
        assertNull(ShadowDialog.getLatestDialog());

        // With external storage reported as removed, a non-video download only shows the no-card
        // dialog.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        listener.onDownloadStart("http://files.example.com/dl/900/a.txt", "UA", null, "text/plain", 900);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog noCard = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.download_sdcard_no_dlg_msg),
                ((TextView) noCard.findViewById(R.id.message)).getText().toString());
    }
}
