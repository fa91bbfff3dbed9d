/*
 * Walks through the download-folder chooser. The download dialog's folder button starts
 * DownloadFolderActivity for a result, and the test builds it from that intent. It climbs to the
 * storage root, creates, inspects, renames and deletes folders through the name dialog and the
 * long-press popup, then enters one folder and confirms with OK. The result is fed back to the
 * main screen, and the dialog's path is checked. Helpers find views by class in the decor tree,
 * read the listed names through the adapter, and tap popup items with raw touch events.
 * DownloadLinkTest.reset restores the shared statics after the test.
 */
package com.baidu.hao123.global.download;

import static com.baidu.hao123.global.download.DownloadLinkTest.clickDownloadLink;
import static com.baidu.hao123.global.download.DownloadLinkTest.startBrowsing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.hao123.global.AppConstants;
import com.baidu.hao123.global.AppTestBase;
import com.baidu.hao123.global.R;
import com.baidu.hao123.global.activity.CardMainActivity;
import com.baidu.hao123.global.config.AppConfig;
import com.baidu.hao123.global.fileexplorer.DownloadFolderActivity;
import com.baidu.hao123.global.fileexplorer.FileItemView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The folder chooser, from the download dialog's folder button back to the dialog. */
@RunWith(RobolectricTestRunner.class)
public class DownloadFolderTest extends AppTestBase {

    @After
    public void resetStatics() throws Exception {
        DownloadLinkTest.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView list(DownloadFolderActivity chooser) {
        // The chooser's list is taken as the first ListView in its window.
        return (ListView) find(chooser.getWindow().getDecorView(), ListView.class);
    }

    private static List<String> names(DownloadFolderActivity chooser) {
        ListView list = list(chooser);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A fresh row view is built for each position, and its name is read. Every row must be
            // a FileItemView, or the cast fails.
            names.add(((FileItemView) list.getAdapter().getView(i, null, list)).getName());
        }
        return names;
    }

    private static int indexOf(DownloadFolderActivity chooser, String name) {
        int i = names(chooser).indexOf(name);
        // Fails with the missing name in the message, so callers never get -1 as a position.
        assertTrue(name + " listed", i >= 0);
        return i;
    }

    /** The first view of that type in the tree, or null. */
    static View find(View view, Class<?> type) {
        // Depth-first, parent before children, children in index order; the first match wins.
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Long-presses a folder and taps its menu item number n (delete, rename, details). */
    private static void menu(DownloadFolderActivity chooser, String name, int n) {
        ListView list = list(chooser);
        int i = indexOf(chooser, name);
        // Calls the long-press listener directly, with the position used as both position and id.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(i, null, list), i, i);
        // The popup is found by class in the chooser's own window.
        ViewGroup panel = (ViewGroup) find(chooser.getWindow().getDecorView(), PopupPanel.class);
        // n is the child's index in the panel. The test uses 0 for delete, 1 for rename and 2 for
        // details.
        View item = panel.getChildAt(n);
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms later at the same point form a tap on the item. Idling afterwards
        // runs whatever the tap posted.
        item.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        item.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    @Test
    public void choosesAFolderFromTheDownloadDialogAndTheDialogShowsIt() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        // Music is created on the card before the app starts, so it is there to be listed at the
        // root.
        new File(root, "Music").mkdirs();
        CardMainActivity main = startBrowsing();
        Dialog download = clickDownloadLink("http://files.example.com/dl/2048/song.txt");
        download.findViewById(R.id.download_dlg_choose_filepath).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        DownloadFolderActivity chooser = Robolectric.buildActivity(DownloadFolderActivity.class, asked.intent)
                .setup().get();
        TextView path = (TextView) chooser.findViewById(R.id.txt_path);
        // The chooser opens at the current download folder.
        assertEquals(AppConstants.getDownloadDir(), path.getText().toString());

        // Up twice reaches the card's root, which lists its folders.
        chooser.findViewById(R.id.btn_up).performClick();
        // One step up lists the parent, which holds "downloads".
        assertTrue(names(chooser).contains("downloads"));
        chooser.findViewById(R.id.btn_up).performClick();
        // A second step up shows the card's root path itself.
        assertEquals(root.getPath(), path.getText().toString());
        assertTrue(names(chooser).containsAll(List.of("Music", "hao123-global")));

        // A new folder: an empty name disables OK and an existing name makes nothing.
        chooser.findViewById(R.id.btn_create_folder).performClick();
        // Creating a folder reuses the rename dialog's layout.
        Dialog create = ShadowDialog.getLatestDialog();
        EditText name = (EditText) create.findViewById(R.id.rename_name);
        View ok = create.findViewById(R.id.rename_ok);
        name.setText("");
        // An empty name leaves OK disabled.
        assertFalse(ok.isEnabled());
        name.setText("Music");
        ok.performClick();
        // The duplicate name adds no entry to the list, and the dialog still closes.
        assertEquals(2, names(chooser).size());
        assertFalse(create.isShowing());
        chooser.findViewById(R.id.btn_create_folder).performClick();
        create = ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.rename_name)).setText("Books");
        create.findViewById(R.id.rename_ok).performClick();
        assertTrue(new File(root, "Books").isDirectory());

        // Its long-press menu: details, rename, delete.
        menu(chooser, "Music", 2);
        String details = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
        assertTrue(details, details.contains("Music") && details.contains(root.getPath()));
        menu(chooser, "Books", 1);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.rename_name)).setText("Novels");
        rename.findViewById(R.id.rename_ok).performClick();
        assertTrue(new File(root, "Novels").isDirectory());
        menu(chooser, "Music", 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        assertFalse(new File(root, "Music").exists());
        assertFalse(names(chooser).contains("Music"));

        // Into Novels, then OK saves and returns it to the dialog.
        ListView list = list(chooser);
        // Tapping the Novels row opens that folder before OK is pressed.
        int i = indexOf(chooser, "Novels");
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        chooser.findViewById(R.id.btn_ok).performClick();
        ShadowActivity result = shadowOf(chooser);
        assertTrue(chooser.isFinishing());
        // OK finishes the chooser with code 107 and the chosen path, and also stores it as the
        // download path in AppConfig.
        assertEquals(107, result.getResultCode());
        String chosen = new File(root, "Novels").getPath();
        assertEquals(chosen, result.getResultIntent().getStringExtra("path"));
        assertEquals(chosen, AppConfig.getInstance().getDownloadPath());
        // The result goes back with the chooser's original intent, and the still-open download
        // dialog shows the new path.
        shadowOf(main).receiveResult(asked.intent, result.getResultCode(), result.getResultIntent());
        assertEquals(chosen, ((TextView) download.findViewById(R.id.txt_path)).getText().toString());
    }
}
