/*
 * Drives DownloadManagerActivity through a session with two downloads. The file is renamed before
 * it starts by typing key events, then paused by a tap so the service stops itself with a partial
 * file. A second file is fetched in the meantime, and the first is resumed. Finished rows are then
 * opened, detailed and deleted through taps and the long-press popup. It reuses DownloadLinkTest's
 * helpers for the browser, service and database, and DownloadFolderTest.find for popups. The
 * activity's private lists and the menu items' private title are reached by reflection. A second
 * test covers a download whose answer has no type.
 */
package com.baidu.hao123.global.download;

import static com.baidu.hao123.global.download.DownloadFolderTest.find;
import static com.baidu.hao123.global.download.DownloadLinkTest.awaitStatus;
import static com.baidu.hao123.global.download.DownloadLinkTest.clickDownloadLink;
import static com.baidu.hao123.global.download.DownloadLinkTest.row;
import static com.baidu.hao123.global.download.DownloadLinkTest.served;
import static com.baidu.hao123.global.download.DownloadLinkTest.startBrowsing;
import static com.baidu.hao123.global.download.DownloadLinkTest.startService;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.hao123.global.AppConstants;
import com.baidu.hao123.global.AppTestBase;
import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.R;
import com.baidu.hao123.global.activity.CardMainActivity;
import com.baidu.hao123.global.fileexplorer.DownloadFolderActivity;
import com.baidu.hao123.global.view.browser.BrowserView;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The download manager's two tabs, pause and resume, open, the long-press menu. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest extends AppTestBase {

    @After
    public void resetStatics() throws Exception {
        DownloadLinkTest.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(ListView list, int position) {
        // The tap goes through performItemClick with the adapter's own id. Idling then runs what
        // the click posted.
        list.performItemClick(list.getAdapter().getView(position, null, list), position,
                list.getAdapter().getItemId(position));
        idle();
    }

    /** Long-presses a row and taps the menu item with that label. */
    private static void menu(DownloadManagerActivity manager, ListView list, int position, int label) {
        View rowView = list.getAdapter().getView(position, null, list);
        // Calls the long-press listener directly with the row's view and id.
        list.getOnItemLongClickListener().onItemLongClick(list, rowView, position, list.getAdapter().getItemId(position));
        ViewGroup panel = (ViewGroup) find(manager.getWindow().getDecorView(), PopupPanel.class);
        String text = manager.getString(label);
        // Items are matched by their label text rather than by position, and the loop stops at the
        // first match.
        for (int i = 0; i < panel.getChildCount(); i++) {
            MenuItem item = (MenuItem) panel.getChildAt(i);
            if (text.equals(labelOf(item))) {
                long t = SystemClock.uptimeMillis();
                item.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
                item.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
                idle();
                return;
            }
        }
        // No item carries that label.
        throw new AssertionError("no menu item " + text);
    }

    private static String labelOf(MenuItem item) {
        try {
            // Reads MenuItem's private title field. If that field is missing or not a String, the
            // test fails with an AssertionError.
            java.lang.reflect.Field f = MenuItem.class.getDeclaredField("title");
            f.setAccessible(true);
            return (String) f.get(item);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String title(ListView list, int position) {
        // Builds the row's view and reads its title text.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.download_title))
                .getText().toString();
    }

    @Test
    public void twoFilesOnePausedAndResumedThenOpenedDetailedAndDeleted() throws Exception {
        CardMainActivity main = startBrowsing();
        // The guessed name is typed over, key by key: the file takes the typed name.
        Dialog dialog = clickDownloadLink("http://files.example.com/dl/1048576/talk.zip");
        TextView name = (TextView) dialog.findViewById(R.id.txt_filename);
        // Focus and MOVE_END put the cursor at the end, so eight DEL presses remove exactly the
        // eight characters of "talk.zip".
        name.requestFocus();
        name.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MOVE_END));
        for (int i = 0; i < "talk.zip".length(); i++) {
            name.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        }
        // The virtual keyboard's character map turns each character into the key events that type
        // it.
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents("chat.zip".toCharArray())) {
            name.dispatchKeyEvent(key);
        }
        assertEquals("chat.zip", name.getText().toString());
        dialog.findViewById(R.id.modify_ok).performClick();
        DownloadManagerActivity manager = Robolectric
                .buildActivity(DownloadManagerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The running and finished lists are private fields of the activity.
        ListView running = (ListView) fieldOf(manager, "downloadingList");
        ListView finished = (ListView) fieldOf(manager, "downloadedList");
        DownloadService service = startService();
        // The running row must appear before the tap, so the tap lands on a live download.
        awaitStatus("chat.zip", DownloadStatus.STATUS_RUNNING);
        assertEquals(1, running.getAdapter().getCount());

        // A tap on the running row pauses it: its thread stops with part of the file.
        tap(running, 0);
        // Pausing ends the service's work, and the service stops itself.
        waitFor("the service stops itself", () -> shadowOf(service).isStoppedBySelf());
        idle();
        Object[] paused = row("chat.zip");
        assertEquals(DownloadStatus.CONTROL_PAUSED, paused[4]);
        long part = (Long) paused[1];
        // The partial file must be strictly between 0 and 1048576 bytes, and exactly as long as
        // the count in the row.
        assertTrue("paused part way: " + part, part > 0 && part < 1048576);
        assertEquals(part, new File((String) paused[3]).length());
        assertEquals(1, running.getAdapter().getCount());
        android.app.NotificationManager nm = (android.app.NotificationManager) main
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // With the only download paused, no notification is shown.
        assertEquals(0, shadowOf(nm).getAllNotifications().size());

        // The second file runs while the first waits.
        clickDownloadLink("http://files.example.com/dl/5000/readme.txt").findViewById(R.id.modify_ok).performClick();
        // Each new download queues a fresh service start, which the test carries out.
        startService();
        awaitStatus("readme.txt", 200);
        // The paused file's length stays the same while the second one runs.
        assertEquals(part, new File((String) paused[3]).length());

        // Another tap resumes the first from where it stopped.
        tap(running, 0);
        // Resuming also needs the service started again.
        startService();
        Object[] done = awaitStatus("chat.zip", 200);
        assertEquals("chat.zip", new File((String) done[3]).getName());
        // The content follows the link's name, talk.zip, while the file on disk keeps the typed
        // name chat.zip.
        assertArrayEquals(served("talk.zip", 1048576), Files.readAllBytes(new File((String) done[3]).toPath()));
        idle();
        assertEquals(0, running.getAdapter().getCount());
        assertEquals(2, finished.getAdapter().getCount());
        // readme.txt, which finished first, sits at position 0, and chat.zip at position 1.
        assertEquals("readme.txt", title(finished, 0));

        // A tap on a finished file opens it by its type.
        tap(finished, 0);
        // Opening uses ACTION_VIEW with the file's URI and the type the row recorded.
        Intent open = shadowOf(manager).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("text/plain", open.getType());
        assertEquals(Uri.fromFile(new File(AppConstants.getDownloadDir(), "readme.txt")), open.getData());
        // Each completed download has left one notification.
        assertEquals(2, shadowOf(nm).getAllNotifications().size());
        // The popup's open item on chat.zip starts a viewer with the zip type.
        menu(manager, finished, 1, R.string.open_file);
        assertEquals("application/zip", shadowOf(manager).getNextStartedActivity().getType());

        // Details name the file and where it is.
        menu(manager, finished, 1, R.string.file_detail);
        // The detail text starts with the file-name label, a newline, the name and a newline, and
        // also holds the full path.
        Dialog details = ShadowDialog.getLatestDialog();
        String detailText = ((TextView) details.findViewById(R.id.message)).getText().toString();
        assertTrue(detailText, detailText.startsWith(manager.getString(R.string.download_file_name) + "\nchat.zip\n"));
        assertTrue(detailText, detailText.contains((String) done[3]));

        // Delete file, with "delete completely" ticked, removes the row and the file.
        menu(manager, finished, 1, R.string.del_file);
        // The first entry in the confirm dialog's list is the tick box; tapping it ticks it.
        Dialog confirm = ShadowDialog.getLatestDialog();
        ListView box = (ListView) find(confirm.getWindow().getDecorView(), ListView.class);
        box.performItemClick(box.getAdapter().getView(0, null, box), 0, 0);
        confirm.findViewById(R.id.dialog_ok).performClick();
        idle();
        assertNull(row("chat.zip"));
        // With the box ticked, both the row and the file go.
        assertFalse(new File((String) done[3]).exists());
        assertEquals(1, finished.getAdapter().getCount());

        // Delete all, unticked, removes the rows and keeps the files.
        menu(manager, finished, 0, R.string.del_all);
        // Delete all, left unticked, removes the rows but keeps the file on disk.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        idle();
        assertNull(row("readme.txt"));
        assertEquals(0, finished.getAdapter().getCount());
        assertTrue(new File(AppConstants.getDownloadDir(), "readme.txt").exists());

        // The title bar's OK opens the folder chooser at the download folder.
        manager.findViewById(R.id.btn_ok).performClick();
        // The title bar's OK passes the current download folder in the "path" extra.
        Intent chooser = shadowOf(manager).getNextStartedActivity();
        assertEquals(DownloadFolderActivity.class.getName(), chooser.getComponent().getClassName());
        assertEquals(AppConstants.getDownloadDir(), chooser.getStringExtra("path"));
    }

    @Test
    public void aFinishedFileOfNoTypeOpensByItsUri() throws Exception {
        // A link whose answer names no type: the page hands on a null type and the row keeps none.
        startBrowsing();
        // A null content disposition and a null type are passed, with a length of 5000.
        BrowserView page = Hao123App.overlayWindow.getCurrentView();
        shadowOf(page.webView).getDownloadListener().onDownloadStart("http://files.example.com/dl/5000/notes.bin",
                page.webView.getSettings().getUserAgentString(), null, null, 5000);
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.modify_ok).performClick();
        // startService asserts that an intent is queued, so the test waits for one first.
        waitFor("the download service asked for",
                () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        startService();
        Object[] done = awaitStatus("notes.bin", 200);
        // The manager is started with no intent and still lists the finished download.
        DownloadManagerActivity manager = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        ListView finished = (ListView) fieldOf(manager, "downloadedList");
        assertEquals(1, finished.getAdapter().getCount());

        // A tap on it opens the file itself, with no type to go by.
        tap(finished, 0);
        Intent open = shadowOf(manager).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // With no type, the view intent carries only the file's URI.
        assertNull(open.getType());
        assertEquals(Uri.fromFile(new File((String) done[3])), open.getData());
    }

    private static Object fieldOf(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField looks only at the object's own class, not its superclasses.
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
