/*
 * Hosts the file explorer in a full-screen activity, opening a FileExplorerPanel at the folder
 * passed in the "path" intent extra. It keeps a static reference to itself for code that needs the
 * running activity, such as the explorer's storage-busy dialog.
 */
package com.baidu.hao123.global.fileexplorer;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;

import com.baidu.hao123.global.R;
import com.baidu.hao123.global.activity.BaseActivity;
import com.baidu.hao123.global.util.LocaleUtil;

public class DownloadFolderActivity extends BaseActivity implements FileExplorerListener
{
    public static DownloadFolderActivity instance = null;

    /**
     * The "/mnt/" check ignores case and substring(4) keeps the following slash, so
     * "/MNT/sdcard/a" becomes "/sdcard/a"; other paths are returned unchanged.
     */
    public static String stripMntPrefix(String path)
    {
        if (path.toLowerCase().startsWith("/mnt/"))
            return path.substring(4, path.length());
        return path;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.context = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.root = ((ViewGroup) LayoutInflater.from(this).inflate(
                R.layout.activity_download_folder, null));
        setContentView(this.root);
        String path = getIntent().getStringExtra("path");
        // The panel is refreshed and pointed at the requested folder before its view is attached
        // to the root.
        this.explorer = new FileExplorerPanel(this.context);
        this.explorer.refresh();
        this.explorer.navigateTo(path);
        this.explorer.setListener(this);
        this.root.addView(this.explorer.getView());
        setMainTitle(getString(R.string.browser_fileexplorer_title));
        showDefaultOkButton();
        this.actionListener = new ActivityResultCallback(this);
        instance = this;
        LocaleUtil.applySavedLocale();
    }

    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        return super.onKeyUp(keyCode, event);
    }

    protected void onPause()
    {
        super.onPause();
    }

    protected void onDestroy()
    {
        // Clears the static reference only if a newer activity has not already replaced it.
        if (instance == this)
            instance = null;
        super.onDestroy();
    }

    private Context context;
    private ViewGroup root;
    FileExplorerPanel explorer;
}
