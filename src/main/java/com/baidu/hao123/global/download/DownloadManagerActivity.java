/*
 * Shows the app's downloads as two tabs of a folder control: one list of rows still running or
 * waiting, and one of finished or failed rows. Each list is backed by its own cursor, queried from
 * DownloadDatabase in onResume and closed in onDestroy. A long press stores the row position, and
 * onTouch stores the last finger-down point. Together these place a popup menu whose chosen id is
 * routed through onItemSelected to the open, detail, rename or delete dialogs. Adapter callbacks
 * report list counts and item actions; an action pauses or resumes a row by writing its control
 * value back to the database.
 */
package com.baidu.hao123.global.download;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.hao123.global.AppConstants;
import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.R;
import com.baidu.hao123.global.activity.ActionCallback;
import com.baidu.hao123.global.activity.BaseActivity;
import com.baidu.hao123.global.fileexplorer.DownloadFolderActivity;
import com.baidu.hao123.global.util.BitmapUtils;
import com.baidu.hao123.global.util.LocaleUtil;
import com.baidu.hao123.global.util.Logger;
import com.baidu.hao123.global.util.ScreenUtil;
import com.baidu.hao123.global.view.CustomDialog;

import java.io.File;
import java.util.Timer;

public class DownloadManagerActivity extends BaseActivity implements View.OnTouchListener,
        AdapterView.OnItemLongClickListener, ActionCallback, OnMenuItemListener, ItemSelectedListener,
        DownloadListener2
{
    /**
     * Tab container holding both lists; setItemProgress(0 or 1, count) updates the count shown for
     * the first or second tab.
     */
    private BdDownloadFolderCtrl folderCtrl;
    /**
     * Created with the activity, so it posts to the UI thread; used to delay showing the soft
     * keyboard in the rename dialog.
     */
    private Handler handler = new Handler();

    /**
     * Compared in turn against groupPosition in onPopMenuItemSelected (downloading, then
     * downloaded, then finished), so the first equal value wins.
     */
    private int downloadingTab;
    private int downloadedTab;
    private int finishedTab;
    private ListView downloadingList;
    /**
     * Replaced on every onResume, with the previous cursor closed first; the list adapter reads
     * rows from it.
     */
    private Cursor downloadingCursor;
    private ListView downloadedList;
    private Cursor downloadedCursor;

    /**
     * statusColumn and idColumn are first set from the downloading cursor, then overwritten from
     * the downloaded cursor. This works because both queries use the same projection, so each
     * column has the same index in either cursor.
     */
    private int statusColumn;
    /**
     * Set only from the downloading cursor; only onItemAction reads it, and only on that cursor.
     */
    private int controlColumn;
    int idColumn;
    // "Delete completely" box of the open delete dialog; its listeners set and read it.
    boolean deleteCompletely;
    private int titleColumn;
    private BdPopMenuLayout popMenu;
    /**
     * One icon per downloading menu item; index i of menuIcons, downloadingMenuIds and
     * downloadingMenuTexts together describe item i.
     */
    private int[] menuIcons = new int[] { R.drawable.icon, R.drawable.icon, R.drawable.icon };
    // Menu item ids, handled in onItemSelected
    private int[] downloadingMenuIds = new int[] { 0, 7, 6 };
    /**
     * Parallel to downloadingMenuIds: 0 is delete file, 7 delete all, 6 file details.
     */
    private int[] downloadingMenuTexts = new int[] { R.string.del_file, R.string.del_all, R.string.file_detail };
    private int[] downloadedMenuIcons = new int[] { R.drawable.icon, R.drawable.icon, R.drawable.icon, R.drawable.icon,
            R.drawable.icon };
    /**
     * The long-press loop runs over this array's length, so the icon and text arrays must be at
     * least this long; e.g. index 2 builds the delete item with id 5.
     */
    private int[] downloadedMenuIds = new int[] { 3, 2, 5, 4 };
    private int[] downloadedMenuTexts = new int[] { R.string.open_file, R.string.file_detail, R.string.del_file,
            R.string.del_all };
    /**
     * Row position of the last long press, read by every menu handler; -1 means no row yet, and
     * onPopMenuItemSelected then does nothing.
     */
    private int selectedPosition = -1;
    /**
     * Raw screen x and y of the last finger-down on either list, or -1 until the first touch;
     * buildMenuParams places the popup from it.
     */
    private int[] touchPosition = new int[] { -1, -1 };
    /**
     * Non-null only between onResume and onStop.
     */
    public static DownloadManagerActivity instance = null;
    /**
     * Despite its name, holds the last item count onCountChanged reported for the downloading
     * list, or -1 before the first report; the downloaded counterpart follows.
     */
    private int downloadingSelection = -1;
    private int downloadedSelection = -1;
    /**
     * Static handle to the live activity, used for dialogs, menu items and database calls;
     * onDestroy clears it only while it still points to that instance.
     */
    public static Context appContext;

    /**
     * Reached through actionListener, which onCreate sets to this. Opens DownloadFolderActivity on
     * the download directory, passing the path with its mount prefix removed by stripMntPrefix.
     */
    @Override
	final public void invoke()
    {
        Intent intent = new Intent(Hao123App.appContext, DownloadFolderActivity.class);
        intent.putExtra("path", DownloadFolderActivity.stripMntPrefix(AppConstants.getDownloadDir()));
        startActivity(intent);
    }

    /**
     * Builds the two ListViews in code and adds them as the folder control's tabs. No adapters are
     * attached here; onResume attaches them. A hidden popup layer is then laid over the whole
     * content.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Set before any list or dialog is built, because menu items, dialogs and buildMenuParams
        // read this static.
        appContext = this;
        // Must come before setContentView; the platform rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_download);

        setMainTitle(getString(R.string.menu_download));
        showCancelButton();

        findViewById(R.id.download_layout);

        folderCtrl = (BdDownloadFolderCtrl) findViewById(R.id.down_folder_ctrl);
        downloadingList = new ListView(DownloadManagerActivity.this);
        downloadingList.setMinimumHeight(0);
        BitmapUtils.getDrawableById(getResources(), R.drawable.common_divider);

        downloadingList.setDividerHeight(0);// 不显示分割线
        downloadingList.setItemsCanFocus(true);
        downloadingList.setOnItemLongClickListener(this);
        downloadingList.setOnItemClickListener(new PrimaryTabClickListener(this));
        // onTouch returns false, so the list still gets the same touch for scrolling, clicks and
        // long presses.
        downloadingList.setOnTouchListener(this);
        folderCtrl.appendItem(getString(R.string.downloading_title), this.downloadingList, 1, 1);

        downloadedList = new ListView(DownloadManagerActivity.this);
        downloadedList.setDividerHeight(0);// 不显示分割线
        downloadedList.setItemsCanFocus(true);
        downloadedList.setOnItemLongClickListener(this);
        downloadedList.setOnItemClickListener(new SecondaryTabClickListener(this));
        downloadedList.setOnTouchListener(this);
        folderCtrl.appendItem(getString(R.string.downloaded_file_tilte), this.downloadedList, 2, 2);

        this.downloadingList.setBackgroundColor(Color.WHITE);
        this.downloadedList.setBackgroundColor(Color.WHITE);
        // A transparent cache colour hint keeps scrolling from painting the default cache colour
        // over the white background.
        downloadingList.setCacheColorHint(Color.TRANSPARENT);
        downloadedList.setCacheColorHint(Color.TRANSPARENT);
        // A full-size frame lets the margins from buildMenuParams position the menu anywhere over
        // the content.
        FrameLayout popContainer = new FrameLayout(getApplicationContext());
        popMenu = new BdPopMenuLayout(getApplicationContext());
        popContainer.addView(popMenu, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // Hidden before being added, so the menu stays invisible until a long press calls
        // showChild.
        popMenu.hide();
        addContentView(popContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        
        showOkButton(R.drawable.btn_title_config_selector);
        this.actionListener = this;
        LocaleUtil.applySavedLocale();
    }

    // 确认删除对话框
    private void confirmDeleteFile(final Cursor cursor, final int index)
    {
        CustomDialog dialog = new CustomDialog(this);
        dialog.setTitle(getString(R.string.common_warning));
        dialog.setMessage(getString(R.string.del_file));
        // One flag for the single "delete completely" item, starting unchecked.
        boolean[] checkedFlags = new boolean[1];
        dialog.setMultiChoiceItems(new CharSequence[] { getString(R.string.download_delete_complete_txt) },
                checkedFlags, new DeleteFileListener(this));
        dialog.setPositiveButton(new DeleteFileDismissListener(this, cursor, index));

        dialog.setNegativeButton();
        dialog.applyParams();
        dialog.show();
    }

    /**
     * Same dialog as confirmDeleteFile, but without a row index; the positive listener also gets
     * the dialog itself.
     */
    private void confirmDeleteAll(final Cursor cursor)
    {
        CustomDialog dialog = new CustomDialog(this);
        dialog.setTitle(getString(R.string.common_warning));
        dialog.setMessage(getString(R.string.del_all));
        boolean[] checkedFlags = new boolean[1];
        dialog.setMultiChoiceItems(new CharSequence[] { getString(R.string.download_delete_complete_txt) },
                checkedFlags, new DeleteAllListener(this));
        dialog.setPositiveButton(new DeleteAllDismissListener(this, dialog, cursor));
        dialog.setNegativeButton();
        dialog.applyParams();
        dialog.show();
    }

    /**
     * 弹出文件重命名对话框
     */
    private void showRenameDialog(final Cursor cursor, final int index, final ListView listView)
    {
        cursor.moveToPosition(index);
        final int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
        String name = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        final String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
        LayoutInflater inflater = LayoutInflater.from(DownloadManagerActivity.this);
        View renameDialogView = inflater.inflate(R.layout.dialog_download_file_rename, null);
        final EditText editText = (EditText) renameDialogView.findViewById(R.id.down_filename);
        TextView dialogTitle = (TextView) renameDialogView.findViewById(R.id.download_title);
        Button modify_ok = (Button) renameDialogView.findViewById(R.id.modify_ok);
        Button modify_cancel = (Button) renameDialogView.findViewById(R.id.modify_cancel);
        editText.setText(name);
        dialogTitle.setText(R.string.rename);
        // Built on appContext, which is this activity once onCreate has run.
        final Dialog renameDialog = new Dialog(appContext, R.style.BdDialogTheme);
        modify_ok.setOnClickListener(new RenameOkListener(this, editText, path, renameDialog, id, listView));
        modify_cancel.setOnClickListener(new RenameCancelListener(this, renameDialog));
        renameDialog.setContentView(renameDialogView);
        renameDialog.show();
        final InputMethodManager inputManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        // The task runs 1000 ms after the dialog is shown, on the UI thread through handler.
        handler.postDelayed(new RenameShowInputTask(this, inputManager), 1000);
    }

    /**
     * 安装apk文件
     */
    public static void installApk(String mimeType, String filePath, Context context)
    {

        if (mimeType != null && mimeType.equals("application/vnd.android.package-archive") && filePath != null
                && filePath.endsWith(".apk"))
        {
            Uri uri = Uri.parse(filePath);
            if (uri.getScheme() == null)
            {
                File installFile = new File(filePath);
                uri = Uri.fromFile(installFile);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, mimeType);
            try
            {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e)
            {
                Logger.verbose("apk install fail!");
            }
        }
    }

    @Override
    final public void onItemSelected(int id)
    {
        switch (id)
        {
            case 0:
                confirmDeleteFile(downloadingCursor, selectedPosition);
                break;
            case 7:
                confirmDeleteAll(downloadingCursor);
                break;
            case 3:
                openFile(downloadedCursor, selectedPosition);
                break;
            case 1:
                showRenameDialog(downloadedCursor, selectedPosition, downloadedList);
                break;
            case 6:
                showFileDetail(downloadingCursor, selectedPosition);
                break;
            case 2:
                showFileDetail(downloadedCursor, selectedPosition);
                break;
            case 5:
                confirmDeleteFile(downloadedCursor, selectedPosition);
                break;
            case 4:
                confirmDeleteAll(downloadedCursor);
                break;
            default:
                break;
        }
        popMenu.hide();
    }

    @Override
    protected void onDestroy()
    {
        if (downloadingCursor != null)
        {
            downloadingCursor.close();
            downloadingCursor = null;
        }
        if (downloadedCursor != null)
        {
            downloadedCursor.close();
            downloadedCursor = null;
        }
        if (appContext == this)
        {
            appContext = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onItemLongClick(AdapterView adapterView, View view, int pos, long id)
    {
        selectedPosition = pos;
        if (adapterView.equals(downloadingList))
        {
            PopupPanel panel = new PopupPanel(appContext);
            panel.setListener(this);
            for (int i = 0; i < downloadingMenuIds.length; i++)
            {
                MenuItem item = new MenuItem(appContext, menuIcons[i], downloadingMenuTexts[i],
                        downloadingMenuIds[i]);
                if (i < downloadingMenuIds.length - 1)
                {
                    item.currentDrawable();
                }
                panel.addItem(item);
            }
            // 155 dp is the menu height assumed for the three downloading items, and 200 dp the
            // height used for the four downloaded ones.
            popMenu.showChild(panel, this.buildMenuParams(155));

        } else
        {
            PopupPanel panel = new PopupPanel(appContext);
            panel.setListener(this);
            for (int i = 0; i < downloadedMenuIds.length; i++)
            {
                MenuItem item = new MenuItem(appContext, downloadedMenuIcons[i], downloadedMenuTexts[i],
                        downloadedMenuIds[i]);
                if (i < downloadedMenuIds.length - 1)
                {
                    item.currentDrawable();
                }
                panel.addItem(item);
            }
            popMenu.showChild(panel, this.buildMenuParams(200));
        }
        return true;
    }

    // 弹框出现位置
    private FrameLayout.LayoutParams buildMenuParams(int menuHeightDp)
    {
        // Positions the popup at the last touch, taking menuHeightDp as the menu height and 120 dp
        // as its width.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Top-left gravity makes leftMargin and topMargin offsets from the container's corner.
        params.gravity = Gravity.LEFT | Gravity.TOP;

        int screenWidth = ScreenUtil.getScreenWidth(appContext);
        int screenHeight = ScreenUtil.getScreenHeight(appContext);
        int menuW = (int) ScreenUtil.dpToPx(120);
        int menuH = (int) ScreenUtil.dpToPx(menuHeightDp);
        // Example, with dpToPx giving 3 px per dp on a 1080×1920 screen and a touch at (1000,
        // 500). Here 1080−1000=80 is not more than 360, so leftMargin=1000−360=640 and the menu
        // ends at the touch. Vertically, 1920−500=1420 is more than 465 for 155 dp, so
        // topMargin=500−72=428.
        if (screenWidth - touchPosition[0] > menuW)
        {
            params.leftMargin = touchPosition[0] - (int) ScreenUtil.dpToPx(8);
        } else
        {
            params.leftMargin = touchPosition[0] - menuW;
        }
        if (screenHeight - touchPosition[1] > menuH)
        {
            params.topMargin = touchPosition[1] - (int) ScreenUtil.dpToPx(24);
        } else
        {
            // Too little room below the touch: the menu is pinned to the bottom edge instead, and
            // no top margin is used.
            params.bottomMargin = 0;
            params.gravity = Gravity.LEFT | Gravity.BOTTOM;
        }
        return params;
    }

    /**
     * 当分级菜单选项点击时触发
     * 
     */
    @Override
	final public void onPopMenuItemSelected(int groupPosition, int itemPosition)
    {
        if (selectedPosition >= 0)
        {
            if (groupPosition == downloadingTab)
            {
                switch (itemPosition)
                {
                    case 0:
                        confirmDeleteFile(downloadingCursor, selectedPosition);
                        break;
                    case 1:
                        confirmDeleteAll(downloadingCursor);
                        break;
                    default:
                        break;
                }
            } else if (groupPosition == downloadedTab)
            {
                switch (itemPosition)
                {
                    case 0:
                        openFile(downloadedCursor, selectedPosition);
                        break;
                    case 1:
                        showRenameDialog(downloadedCursor, selectedPosition, downloadedList);
                        break;
                    case 2:
                        showFileDetail(downloadedCursor, selectedPosition);
                        break;
                    case 3:
                        confirmDeleteFile(downloadedCursor, selectedPosition);
                        break;
                    case 4:
                        confirmDeleteAll(downloadedCursor);
                        break;
                    default:
                        break;
                }
            } else if (groupPosition == finishedTab)
            {
                switch (itemPosition)
                {
                    case 0:
                        openFile(downloadedCursor, selectedPosition);
                        break;
                    case 1:
                        showRenameDialog(downloadedCursor, selectedPosition, downloadedList);
                        break;
                    case 2:
                        showFileDetail(downloadedCursor, selectedPosition);
                        break;
                    case 3:
                        confirmDeleteFile(downloadedCursor, selectedPosition);
                        break;
                    case 4:
                        confirmDeleteAll(downloadedCursor);
                        break;
                    case 5:
                        break;
                    default:
                        break;
                }

            }
        }
    }

    /**
     * 打开文件，打开的是本地文件
     */
    private void openFile(final Cursor cursor, final int index)
    {
        cursor.moveToPosition(index);
        String filePath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
        String mimeType = cursor.getString(cursor.getColumnIndexOrThrow("mimetype"));
        int status = cursor.getInt(statusColumn);
        if (DownloadStatus.isStatusError(status))
        {
            showNoAppDialog();
        } else
        {
            try
            {
                Uri uri = Uri.parse(filePath);
                if (uri.getScheme() == null)
                {
                    File completedFile = new File(filePath);
                    uri = Uri.fromFile(completedFile);
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                // With a null MIME type, the intent carries only the URI and no extra flags.
                if (mimeType != null)
                {
                    if (mimeType != null)
                    {
                        mimeType = mimeType.replace("\"", "").toLowerCase();
                        if (mimeType.startsWith("image/"))
                        {
                            mimeType = "image/*";
                        } else if (mimeType.startsWith("audio/"))
                        {
                            mimeType = "audio/*";
                        } else if (mimeType.startsWith("video/"))
                        {
                            mimeType = "video/*";
                        }
                    }
                    // The file extension overrides the stored type; a ".pdf" file is sent as
                    // application/pdf whatever the database says. The m3u8 check has no dot, so
                    // any path ending in those letters matches.
                    if (filePath.toLowerCase().endsWith(".chm"))
                    {
                        mimeType = "application/x-chm";
                    } else if (filePath.toLowerCase().endsWith(".pdf"))
                    {
                        mimeType = "application/pdf";
                    } else if (filePath.toLowerCase().endsWith(".doc"))
                    {
                        mimeType = "application/msword";
                    } else if (filePath.toLowerCase().endsWith(".xls"))
                    {
                        mimeType = "application/vnd.ms-excel";
                    } else if (filePath.toLowerCase().endsWith(".ppt"))
                    {
                        mimeType = "application/vnd.ms-powerpoint";
                    } else if (filePath.toLowerCase().endsWith("m3u8"))
                    {
                        mimeType = "application/vnd.apple.mpegurl";
                    }
                    intent.setDataAndType(uri, mimeType);

                    // Audio and video intents get FLAG_ACTIVITY_CLEAR_TOP, and every other type
                    // gets FLAG_ACTIVITY_NEW_TASK.
                    if (mimeType.equals("audio/*") || mimeType.equals("video/*"))
                    {
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    } else
                    {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                }
                startActivity(intent);
            } catch (ActivityNotFoundException ex)
            {
                showNoAppDialog();
            }
        }
    }

    /**
     * 查看文件的详细信息
     */
    private void showFileDetail(final Cursor cursor, final int index)
    {
        cursor.moveToPosition(index);
        String value = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        String message = getString(R.string.download_file_name) + "\n" + value;
        // 文件大小
        long totalBytes = cursor.getLong(cursor.getColumnIndexOrThrow("total_bytes"));
        value = Formatter.formatFileSize(this, totalBytes);
        message += "\n\n" + getString(R.string.download_file_size) + "\n" + value;
        // 文件路径
        value = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
        message += "\n\n" + getString(R.string.download_file_path) + "\n" + value;
        // 下载url
        value = cursor.getString(cursor.getColumnIndexOrThrow("uri"));
        message += "\n\n" + getString(R.string.download_file_path) + "\n" + value;

        com.baidu.hao123.global.util.CustomDialog dialog = new com.baidu.hao123.global.util.CustomDialog(this, (byte) 0);
        dialog.setButtons(R.string.file_detail, -1, R.string.btn_ok, null, R.string.btn_ok, null);
        dialog.setMessage(message);
        dialog.hideButtonAndDivider();
    }

    /**
     * 没有可打开的程序的情况
     */
    private void showNoAppDialog()
    {
        com.baidu.hao123.global.util.CustomDialog dialog = new com.baidu.hao123.global.util.CustomDialog(this);
        dialog.setButtons(R.string.common_tip, -1, R.string.btn_ok, null, R.string.btn_ok, null);
        dialog.setMessageRes(R.string.download_no_application);
        dialog.hideButtonAndDivider();
    }

    /**
     * 列表条目数变化时更新标签计数，计数改变时隐藏弹出菜单。position为0是下载中列表，为1是已下载列表
     */
    @Override
	final public void onCountChanged(int position, int count)
    {
        folderCtrl.setItemProgress(position, count);
        if (position == 0)
        {
            if (downloadingSelection != -1 && downloadingSelection != count)
            {
                popMenu.hide();
            }
            downloadingSelection = count;
        } else if (position == 1)
        {
            if (downloadedSelection != -1 && downloadedSelection != count)
            {
                popMenu.hide();
            }
            downloadedSelection = count;
        }
    }

    /**
     * 当分级菜单item内的具体item被点击时触发
     * 
     * groupPosition为顶级的index， itemPosition为二级的item index
     */
    @Override
	final public void onItemAction(int groupPosition, int itemPosition)
    {
        try
        {
			if (groupPosition == 0)
			{
			    // 暂停或开始
			    int count = this.downloadingCursor.getCount();
			
			    if (count > 0)
			    {
			        downloadingCursor.moveToPosition(itemPosition);
			        int control = downloadingCursor.getInt(controlColumn);
			        int rowId = downloadingCursor.getInt(idColumn);
			        if (control == DownloadStatus.CONTROL_RUN)
			        {
			        	
			        	
			            Uri path = ContentUris.withAppendedId(DownloadStatus.CONTENT_URI, rowId);
			            ContentValues values = new ContentValues();
			            values.put("control", DownloadStatus.CONTROL_PAUSED);
			            // The pause write also stores false in no_integrity for the row.
			            values.put("no_integrity", false);
			            DownloadDatabase.getInstance(appContext).update(path, values);
			            
			        } else if (control == DownloadStatus.CONTROL_PAUSED)
			        {
			        	if (DownloadUtil.isDownloadForbidden()) {
							CustomDialog dialog = new CustomDialog(this);
							dialog.setTitle(getString(R.string.common_tip));
							// When DownloadUtil forbids more downloads, the row stays PAUSED. Only
							// a notice is shown, formatted with maxConcurrentDownloads + 1.
							dialog.setMessage(getString(R.string.download_forbidden, DownloadConfig.maxConcurrentDownloads + 1));
							dialog.setPositiveButton((DialogInterface.OnClickListener) null);
							dialog.applyParams();
							dialog.show();
							return;
						}
			            Uri path = ContentUris.withAppendedId(DownloadStatus.CONTENT_URI, rowId);
			            ContentValues values = new ContentValues();
			            values.put("control", DownloadStatus.CONTROL_RUN);
			            DownloadDatabase.getInstance(appContext).update(path, values);
			            
			            // The row is set to RUN before the service starts, so the service finds it
			            // already marked to run.
			            appContext.startService(new Intent(appContext, DownloadService.class));
			        }
			    }
			} else if (groupPosition == 1)
			{
			    openFile(downloadedCursor, itemPosition);
			}
		}
        
        catch (Exception e)
        {
        	e.printStackTrace();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        instance = this;
        if (downloadingCursor != null)
        {
            downloadingCursor.close();
        }
        // 查询正在下载或者等待下载
        downloadingCursor = DownloadDatabase.getInstance(DownloadManagerActivity.this).query(
                DownloadStatus.CONTENT_URI,
                new String[] { "_id", "title", "status", "total_bytes", "current_bytes", "_data", "description",
                        "mimetype", "lastmod", "visibility", "control", "uri", "is_pictrue" },
                "status < '200' OR (status >= '300' AND status < '400')", "_id DESC");
        if (downloadingCursor != null)
        {
            statusColumn = downloadingCursor.getColumnIndex("status");
            controlColumn = downloadingCursor.getColumnIndex("control");
            idColumn = downloadingCursor.getColumnIndex("_id");
            titleColumn = downloadingCursor.getColumnIndex("title");
            DownloadAdapter adapter = new DownloadAdapter(this, downloadingCursor);
            // The downloading adapter is tagged 0 here and the downloaded one 1 below; the same
            // numbers index the tabs in setItemProgress.
            adapter.setSelectedPosition(0);
            adapter.setListener(DownloadManagerActivity.this);
            downloadingList.setAdapter(adapter);
            folderCtrl.setItemProgress(0, adapter.getCount());
            // 从通知进入时定位到对应的下载项
            Intent intent = getIntent();
            if (intent != null && intent.getData() != null)
            {
                // The intent's data must end in a numeric row id; ContentUris.parseId reads that
                // last path segment.
                long intentId = ContentUris.parseId(intent.getData());

                downloadingCursor.moveToFirst();
                int position = -1;
                for (; !downloadingCursor.isAfterLast(); downloadingCursor.moveToNext())
                {
                    long id = downloadingCursor.getLong(idColumn);
                    if (intentId == id)
                    {
                        position = downloadingCursor.getPosition();
                        break;
                    }
                }
                // After a full scan without a match, the cursor is past the last row; then this
                // block is skipped and position stays -1, so the list is not scrolled.
                if (!downloadingCursor.isAfterLast())
                {
                    int status = downloadingCursor.getInt(statusColumn);

                    if (DownloadStatus.isStatusError(status) && status == DownloadStatus.STATUS_FILE_ERROR)
                    {
                        String title = downloadingCursor.getString(titleColumn);
                        if (title == null || title.length() == 0)
                        {
                            title = getString(R.string.download_unknown_filename);
                        }
                        getString(R.string.download_file_error_dlg_msg, title);
                    }
                }
                if (position >= 0)
                {
                    downloadingList.setSelection(position);
                }

            }
        }
        if (downloadedCursor != null)
        {
            downloadedCursor.close();
        }
        // 查询已下载完成和下载失败的
        downloadedCursor = DownloadDatabase.getInstance(this).query(
                DownloadStatus.CONTENT_URI,
                new String[] { "_id", "title", "status", "total_bytes", "current_bytes", "_data", "description",
                        "mimetype", "lastmod", "visibility", "control", "uri", "is_pictrue" },
                "((status >= '200' AND status < '300') OR (status >= '400' AND status < '600'))", "_id DESC");
        if (downloadedCursor != null)
        {
            // Both queries use the same projection, so these indexes equal the ones just read from
            // the downloading cursor.
            statusColumn = downloadedCursor.getColumnIndex("status");
            idColumn = downloadedCursor.getColumnIndex("_id");
            titleColumn = downloadedCursor.getColumnIndex("title");
            DownloadAdapter adapter = new DownloadAdapter(this, downloadedCursor);
            adapter.setSelectedPosition(1);
            adapter.setListener(this);
            downloadedList.setAdapter(adapter);
            folderCtrl.setItemProgress(1, adapter.getCount());
        }

    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean handled = true;
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_MENU:
                break;
            case KeyEvent.KEYCODE_BACK:
                if (popMenu.isShowing())
                {
                    popMenu.hide();
                }
                finish();
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onStop()
    {
        instance = null;
        super.onStop();
    }

    @Override
	public boolean onTouch(View v, MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            touchPosition[0] = (int) event.getRawX();
            touchPosition[1] = (int) event.getRawY();
            Logger.debug("DownloadManagerActivity", "touch:" + touchPosition[0] + ","
                    + touchPosition[1]);
        }
        return false;
    }
}
