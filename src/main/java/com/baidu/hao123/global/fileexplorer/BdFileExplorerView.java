/*
 * Shows a browsable list of folders and files on external storage and performs file operations on
 * it. The view tracks one current folder in currentPath, and every navigation and every change
 * (rename, delete, create) ends by calling loadFolder, which rebuilds the FileListAdapter rows
 * from that folder, sorts them and toggles the empty-folder label. Clicks, long clicks and the
 * create-folder button are forwarded to a FileExplorerPanel listener, so setListener must be
 * called before the user can interact. The constructor, the buttons and folder creation check that
 * external storage is mounted before touching the file system.
 */
package com.baidu.hao123.global.fileexplorer;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.hao123.global.R;
import com.baidu.hao123.global.util.BitmapUtils;
import com.baidu.hao123.global.util.CustomDialog;
import com.baidu.hao123.global.util.Logger;
import com.baidu.hao123.global.util.MessageUtils;

import java.io.File;

public class BdFileExplorerView extends LinearLayout implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{
    public BdFileExplorerView(Context context)
    {
        this(context, null);
    }

    public BdFileExplorerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // The layout is inflated without a parent and added as the only child, stretched to fill
        // this view; the list itself is built in code and placed into the lay_list holder further
        // down.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.activity_download_folder_view,
                null);
        addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        this.pathView = ((TextView) root.findViewById(R.id.txt_path));
        // Truncating at the start keeps the deepest folder names visible when a long path does not
        // fit.
        this.pathView.setEllipsize(TextUtils.TruncateAt.START);
        this.pathView.setTextSize(16.0f);
        this.pathView.setGravity(Gravity.CENTER_VERTICAL);
        this.upButton = ((ImageButton) root.findViewById(R.id.btn_up));
        this.upButton.setOnClickListener(this);
        this.emptyView = ((TextView) root.findViewById(R.id.txt_empty_folder));
        // The ListView is created in code, and it must exist with its adapter attached before the
        // first loadFolder call below.
        this.listView = new ListView(context);
        this.listView.setDivider(BitmapUtils.getDrawableById(getResources(), R.drawable.divider_history));
        this.listView.setScrollingCacheEnabled(false);
        this.listView.setVerticalFadingEdgeEnabled(false);
        this.listView.setFastScrollEnabled(true);
        this.listView.setOnItemClickListener(this);
        this.listView.setOnItemLongClickListener(this);
        // The adapter has to be assigned before any loadFolder call, because loadFolder does
        // nothing while adapter is null.
        this.adapter = new FileListAdapter(this);
        this.listView.setAdapter(this.adapter);
        // Browsing starts at the external storage root, which is also the upper limit of the up
        // button.
        String cp = Environment.getExternalStorageDirectory().getPath();
        this.currentPath = cp;
        String viewPath;
        // The shown path drops every "/mnt" occurrence, so "/mnt/sdcard/Download" is displayed as
        // "/sdcard/Download" while currentPath keeps the full path.
        if (this.currentPath != null)
            viewPath = this.currentPath.replaceAll("/mnt", "");
        else
            viewPath = "";
        this.pathView.setText(viewPath);
        // When storage is not mounted the list stays empty and the empty-folder label keeps its
        // layout default, since only loadFolder changes that label.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            loadFolder(cp);

        LinearLayout listHolder = (LinearLayout) root.findViewById(R.id.lay_list);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        listHolder.addView(this.listView, lp);
        this.createFolderButton = ((LinearLayout) root.findViewById(R.id.btn_create_folder));
        this.createFolderButton.setOnClickListener(this);
        setOrientation(VERTICAL);
        this.listView.setBackgroundColor(Color.WHITE);
    }

    /**
     * Sums file lengths under dir recursively; a folder whose listing is null adds 0. Example: a
     * 100-byte file plus a subfolder holding a 50-byte file gives 150.
     */
    private long dirSize(File dir)
    {
        long size = 0L;
        File[] files = dir.listFiles();
        if (files == null)
            return size;
        for (int i = 0;; i++)
        {
            if (i >= files.length)
                return size;
            if (files[i].isDirectory())
                size += dirSize(files[i]);
            else
                size += files[i].length();
        }
    }

    /**
     * Returns the file's last-modified time, or 0 when the path is null, empty or does not exist.
     */
    public static long lastModified(String path)
    {
        if (!TextUtils.isEmpty(path))
        {
            File file = new File(path);
            if (file.exists())
                return file.lastModified();
        }
        return 0L;
    }

    /**
     * Deletes a folder tree bottom-up: plain files first, subfolders through recursion, then the
     * folder itself, because File.delete cannot remove a non-empty directory. Missing paths and
     * paths that are not directories are ignored.
     */
    private void deleteRecursive(String path)
    {
        if (!path.endsWith(File.separator))
            path = path + File.separator;
        File dirFile = new File(path);
        if ((dirFile.exists()) && (dirFile.isDirectory()))
            try
            {
                File[] files = dirFile.listFiles();
                for (int i = 0; i < files.length; i++)
                {
                    if (files[i].isFile())
                    {
                        String filePath = files[i].getAbsolutePath();
                        if (!TextUtils.isEmpty(filePath))
                        {
                            File file = new File(filePath);
                            if (file.exists())
                                file.delete();
                        }
                    }
                    else
                    {
                        deleteRecursive(files[i].getAbsolutePath());
                    }

                }

                dirFile.delete();
            }
            catch (Exception e)
            {
                // Any exception is logged and stops the deletion where it happened, so part of the
                // tree may remain.
                Logger.warn("deleteLocalDirectory", e.getMessage());
            }
    }

    /**
     * Clears the adapter, adds one FileItemView per entry (type 1 for folders, type 0 for files),
     * sorts, notifies the ListView and shows the empty label only when no row was added. A missing
     * or non-directory path leaves the previous list untouched.
     */
    private void loadFolder(String path)
    {
        if (this.adapter != null)
        {
            // The adapter's monitor guards the whole clear-and-refill; the inner synchronized
            // block on the same object re-enters without blocking because Java monitors are
            // reentrant.
            synchronized (this.adapter)
            {
                File dir = new File(path);
                if ((dir.exists()) && (dir.isDirectory()))
                {
                    this.adapter.clear();
                    File[] files = dir.listFiles();
                    // A null listing still falls through to sort and notify, so an unreadable
                    // folder shows as empty.
                    if (files != null)
                    {
                        int count = files.length;
                        for (int i = 0; i < count; i++)
                        {
                            File f = files[i];
                            synchronized (this.adapter)
                            {
                                if (f != null)
                                {
                                    // mode 1 lists directories only
                                    if (this.mode == 1)
                                    {
                                        if (!f.isDirectory())
                                            continue;
                                        FileItemView folderItemView = new FileItemView(
                                                this, getContext());
                                        folderItemView.setType((byte) 1);
                                        folderItemView.setName(f.getName());
                                        this.adapter.addItem(folderItemView);
                                        continue;
                                    }
                                    // In the default mode 0 both folders and files are listed, and
                                    // sortItems decides their final order.
                                    if (f.isDirectory())
                                    {
                                        FileItemView folderItemView = new FileItemView(
                                                this, getContext());
                                        folderItemView.setType((byte) 1);
                                        folderItemView.setName(f.getName());
                                        this.adapter.addItem(folderItemView);
                                        continue;
                                    }
                                    FileItemView fileItemView = new FileItemView(
                                            this, getContext());
                                    fileItemView.setType((byte) 0);
                                    fileItemView.setName(f.getName());
                                    this.adapter.addItem(fileItemView);
                                }
                            }
                        }
                    }

                    this.adapter.sortItems();
                    this.adapter.notifyDataSetChanged();
                    if (this.adapter.getCount() > 0)
                        this.emptyView.setVisibility(View.GONE);
                    else
                        this.emptyView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Switches to folders-only mode and reloads; mode is not set back to 0 anywhere in this class.
     */
    public final void showAll()
    {
        this.mode = 1;
        loadFolder(this.currentPath);
    }

    /**
     * The click handlers call this listener directly, so it must be set before any click arrives.
     */
    public final void setListener(FileExplorerPanel fileExplorerPanel)
    {
        this.listener = fileExplorerPanel;
    }

    /**
     * Null, empty, missing or non-directory paths are ignored. The shown text comes from the
     * argument, while currentPath takes dir.getPath(), the normalized form.
     */
    public final void setPath(String path)
    {
        if ((path != null) && (path.length() != 0))
        {
            File dir = new File(path);
            if ((dir.exists()) && (dir.isDirectory()))
            {
                this.currentPath = dir.getPath();
                this.pathView.setText(path.replaceAll("/mnt", ""));
                loadFolder(this.currentPath);
            }
        }
    }

    /**
     * Renames oldName to newName inside dirPath. Returns false if dirPath or oldName is empty, the
     * source is missing, or the target already exists.
     */
    public final boolean renameItem(String dirPath, String oldName, String newName)
    {
        if ((!TextUtils.isEmpty(dirPath)) && (!TextUtils.isEmpty(oldName)))
        {
            File source = new File(dirPath + File.separator + oldName);
            if (source.exists())
            {
                File target = new File(dirPath + File.separator + newName);
                if (!target.exists())
                {
                    // The current folder is reloaded after any rename attempt, whether or not it
                    // worked, using currentPath rather than dirPath.
                    boolean renamed = source.renameTo(target);
                    loadFolder(this.currentPath);
                    return renamed;
                }
            }
        }
        return false;
    }

    public final String getCurrentPath()
    {
        return this.currentPath;
    }

    /**
     * Removes a folder tree or a single file and reloads the current folder; an empty or missing
     * path does nothing.
     */
    public final void deleteItem(String path)
    {
        if (!TextUtils.isEmpty(path))
        {
            File file = new File(path);
            if (file.exists())
            {
                if (file.isDirectory())
                {
                    deleteRecursive(path);
                    loadFolder(this.currentPath);
                }
                else
                {
                    file.delete();
                    loadFolder(this.currentPath);
                }
            }
        }
    }

    /**
     * Returns a file's length or, for a folder, the recursive total from dirSize; 0 for an empty
     * or missing path.
     */
    public final long sizeOf(String path)
    {
        if (!TextUtils.isEmpty(path))
        {
            File file = new File(path);
            if (file.exists())
                return file.isDirectory() ? dirSize(file) : file.length();
        }
        return 0L;
    }

    public final void createFolder(String name)
    {
        // With storage unavailable, a tip dialog is built on DownloadFolderActivity.instance and
        // the method returns without creating anything.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            CustomDialog dialog = new CustomDialog(DownloadFolderActivity.instance);
            dialog.setButtons(R.string.common_tip, R.string.sdcard_busy_info, R.string.btn_ok, null,
                    R.string.btn_ok, null);
            return;
        }
        if (!TextUtils.isEmpty(name))
        {
            // mkdirs also creates missing parents, so a name like "a/b" makes both folders; the
            // list reloads only when the folder was new and creation succeeded.
            File file = new File(this.currentPath + File.separator + name);
            if ((!file.exists()) && (file.mkdirs()))
                loadFolder(this.currentPath);
        }
    }

    @Override
    public void onClick(View view)
    {
        // The up button moves to the parent folder when storage is mounted; the create-folder
        // button asks the listener to show its dialog, or shows a busy toast when storage is
        // unavailable.
        if (view.equals(this.upButton))
        {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            {
                File current = new File(this.currentPath);
                // Going up stops at the storage root, at a folder that no longer exists, at the
                // file-system root, and at the literal paths "/mnt/sdcard" and "/sdcard".
                if ((Environment.getExternalStorageDirectory().getPath().equals(current.getPath()))
                        || (!current.exists()) || (current.getParentFile() == null)
                        || (this.currentPath.equals("/mnt/sdcard"))
                        || (this.currentPath.equals("/sdcard")))
                    return;
                this.currentPath = current.getParent();
                String shownPath = this.currentPath;
                if (this.currentPath != null)
                    shownPath = this.currentPath.replaceAll("/mnt", "");
                this.pathView.setText(shownPath);
                loadFolder(this.currentPath);
                return;
            }
        }
        else if (view.equals(this.createFolderButton))
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                MessageUtils.showToastRes(R.string.sdcard_busy_info);
            else
                this.listener.showCreateFolderDialog();
    }

    @Override
    public void onItemClick(AdapterView parent, View view,
            int position, long id)
    {
        // Rows are FileItemView instances, so the clicked row's name is joined to currentPath to
        // decide whether to descend.
        FileItemView itemView = (FileItemView) view;
        String name = itemView.getName();
        if ((name != null) && (name.length() != 0))
        {
            File file = new File(this.currentPath + "/" + name);
            if ((file.exists()) && (file.isDirectory()))
            {
                this.currentPath = file.getPath();
                String shownPath = this.currentPath;
                if (this.currentPath != null)
                    shownPath = this.currentPath.replaceAll("/mnt", "");
                this.pathView.setText(shownPath);
                loadFolder(this.currentPath);
            }
        }
        // Files are reported through notifyListener while folders only navigate; this check uses
        // the row's own isDirectory flag rather than the file system.
        if (!itemView.isDirectory())
            this.listener.notifyListener();
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view,
            int position, long id)
    {
        FileItemView itemView = (FileItemView) view;
        // Returning true consumes the long click, so no regular item click follows it.
        this.listener.showItemMenu(itemView.getName(), this.currentPath);
        return true;
    }

    private ListView listView;
    private TextView pathView;
    private TextView emptyView;
    private ImageButton upButton;
    private FileListAdapter adapter;
    private String currentPath;
    LinearLayout createFolderButton;
    private FileExplorerPanel listener;
    /**
     * 0 lists folders and files; 1, set by showAll, lists folders only.
     */
    private byte mode;
    int textSize = 14;
    int textColor = Color.BLACK;

}
