/*
 * Covers the path from a link in the browser to a file on storage, and provides helpers that the
 * other download tests reuse. startBrowsing mounts storage and opens a page. clickDownloadLink
 * fetches the link's headers and calls the page's DownloadListener itself, returning the dialog
 * that opens. After OK, startService builds DownloadService from the intent the app queued. row
 * and awaitStatus then read the download database by its hint column until the wanted status
 * appears, and served gives the bytes the saved file is compared with.
 */
package com.baidu.hao123.global.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.webkit.DownloadListener;
import android.widget.TextView;

import com.baidu.hao123.global.AppConstants;
import com.baidu.hao123.global.AppStartTest;
import com.baidu.hao123.global.AppTestBase;
import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.R;
import com.baidu.hao123.global.activity.CardMainActivity;
import com.baidu.hao123.global.view.browser.BrowserView;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** A download link in the browser, its dialog, and the file fetched into the folder. */
@RunWith(RobolectricTestRunner.class)
public class DownloadLinkTest extends AppTestBase {

    @After
    public void resetStatics() throws Exception {
        reset();
    }

    /** Clears the statics these tests change: the folder, the screens and the database. */
    static void reset() throws Exception {
        // The path in AppConfig and the one in AppConstants are both restored to the same value.
        com.baidu.hao123.global.config.AppConfig.getInstance().setDownloadPath("/hao123-global/downloads/");
        AppConstants.downloadDir = "/hao123-global/downloads/";
        // Both activities' static instance fields are cleared.
        DownloadManagerActivity.instance = null;
        com.baidu.hao123.global.fileexplorer.DownloadFolderActivity.instance = null;
        // The database's instance field is private, so it is set to null by reflection.
        java.lang.reflect.Field db = DownloadDatabase.class.getDeclaredField("instance");
        db.setAccessible(true);
        db.set(null, null);
    }

    /** Starts the app with a mounted card and opens a page in its browser. */
    static CardMainActivity startBrowsing() {
        // Storage is marked mounted before the app starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CardMainActivity main = AppStartTest.startApp();
        // The page is opened and the looper idled, so the browser view and its listener exist
        // before a link is clicked.
        main.openUrl("http://www.example.com/files.html");
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Follows a link as the WebView does: fetches the answer's headers, hands them to the page's
     * DownloadListener, and returns the dialog it opens.
     */
    static Dialog clickDownloadLink(String url) throws Exception {
        BrowserView view = Hao123App.overlayWindow.getCurrentView();
        DownloadListener listener = shadowOf(view.webView).getDownloadListener();
        // The headers are fetched with a plain connection, and the type and length are read from
        // the answer. getContentLengthLong gives -1 when no length is sent.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        String type = conn.getContentType();
        long length = conn.getContentLengthLong();
        conn.disconnect();
        // Arguments follow DownloadListener's order: url, user agent, content disposition, type
        // and length.
        listener.onDownloadStart(url, view.webView.getSettings().getUserAgentString(),
                conn.getHeaderField("Content-Disposition"), type, length);
        // Idling lets the listener's posted work open the dialog before the latest dialog is
        // taken.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Starts the service as Android does for the intent DownloadDatabase sent. */
    static DownloadService startService() {
        // The service intent is taken from the application's queue of started services, which is
        // empty until the app has asked for one.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("the download service is started", intent);
        // startCommand is called with flags 0 and start id 1.
        return Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1).get();
    }

    /** The row's status, bytes so far and file, read from the download database. */
    static Object[] row(String hint) {
        // Columns come back in the order of the returned array: 0 status, 1 bytes so far, 2 total
        // bytes, 3 file path and 4 control.
        Cursor c = DownloadDatabase.getInstance(RuntimeEnvironment.getApplication()).query(
                DownloadStatus.CONTENT_URI, new String[] { "status", "current_bytes", "total_bytes", "_data", "control" },
                "hint = ?", new String[] { hint }, null);
        try {
            // With no row for that hint, null is returned.
            if (!c.moveToFirst()) {
                return null;
            }
            return new Object[] { c.getInt(0), c.getLong(1), c.getLong(2), c.getString(3), c.getInt(4) };
        } finally {
            // The cursor is closed whether or not a row was found.
            c.close();
        }
    }

    /** Waits until the row has the given status. */
    static Object[] awaitStatus(String hint, int status) {
        // A one-slot array lets the lambda keep the last row it read, since a lambda can only
        // capture effectively final locals. The row that met the condition is the one returned.
        Object[][] row = new Object[1][];
        waitFor("status " + status + " of " + hint, () -> (row[0] = row(hint)) != null && (Integer) row[0][0] == status);
        return row[0];
    }

    /** The bytes the stand-in serves for a file of that name and size. */
    static byte[] served(String name, int size) {
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            // Byte i is the low eight bits of i*31 plus the name's hash. The test compares the
            // saved file with this array byte for byte.
            data[i] = (byte) (i * 31 + name.hashCode());
        }
        return data;
    }

    @Test
    public void aLinkOpensTheDialogAndOkFetchesTheFileIntoTheFolder() throws Exception {
        CardMainActivity main = startBrowsing();
        Dialog dialog = clickDownloadLink("http://files.example.com/dl/30000/notes.pdf");
        assertTrue(dialog.isShowing());
        assertEquals("notes.pdf", ((TextView) dialog.findViewById(R.id.txt_filename)).getText().toString());
        // 30000 bytes divided by 1024 is 29.296875, shown with one decimal as 29.3KB.
        assertEquals("29.3KB", ((TextView) dialog.findViewById(R.id.txt_filesize)).getText().toString());
        String folder = AppConstants.getDownloadDir();
        assertEquals(folder, ((TextView) dialog.findViewById(R.id.txt_path)).getText().toString());

        dialog.findViewById(R.id.modify_ok).performClick();
        assertFalse(dialog.isShowing());
        // OK opens the download manager screen.
        Intent manager = shadowOf(main).getNextStartedActivity();
        assertEquals(DownloadManagerActivity.class.getName(), manager.getComponent().getClassName());
        startService();
        // The row for notes.pdf must reach status 200, with all 30000 bytes written and its path
        // pointing into the folder.
        Object[] row = awaitStatus("notes.pdf", 200);
        assertEquals(30000L, row[1]);
        File file = new File(folder, "notes.pdf");
        assertEquals(file.getPath(), row[3]);
        assertArrayEquals(served("notes.pdf", 30000), Files.readAllBytes(file.toPath()));
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // One download, one notification.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }
}
