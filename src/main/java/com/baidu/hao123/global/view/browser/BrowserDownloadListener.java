/*
 * Receives download requests from the web view and turns each into either an external video player
 * launch or a confirmation dialog that ends in a new download record. onDownloadStart repairs the
 * disposition charset and first asks tryOpenVideo to hand video off. Only if that fails does it
 * check external storage and build the dialog. The dialog's buttons are separate listener classes
 * holding this object, and its OK button calls startDownload. The dialog's path TextView is parked
 * in the main activity's download path holder so the folder picker and the buttons can reach it.
 */
package com.baidu.hao123.global.view.browser;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.hao123.global.AppConstants;
import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.R;
import com.baidu.hao123.global.download.DownloadDatabase;
import com.baidu.hao123.global.download.DownloadManager;
import com.baidu.hao123.global.download.DownloadManagerActivity;
import com.baidu.hao123.global.download.DownloadNotification;
import com.baidu.hao123.global.download.DownloadStatus;
import com.baidu.hao123.global.download.DownloadUtil;
import com.baidu.hao123.global.download.InsertDownloadTask;
import com.baidu.hao123.global.fileexplorer.DownloadFolderActivity;
import com.baidu.hao123.global.util.CustomDialog;
import com.baidu.hao123.global.util.Logger;

import java.io.UnsupportedEncodingException;

/**
 * This class is used to receive downloading request from the web view.
 * 
 */
public final class BrowserDownloadListener implements DownloadListener {

	private BrowserView browserView;
	private BrowserViewHolder viewHolder;

	/**
	 * Before Honeycomb the text is treated as bytes misread as ISO-8859-1. They are re-encoded and
	 * decoded as UTF-8 when DownloadUtil.isUtf8 accepts them, else as GBK; e.g. chars Ã© (bytes C3
	 * A9) become é. On later versions, or if an encoding is unsupported, the input comes back
	 * unchanged, and null stays null.
	 */
	private static String fixFileNameCharset(String fileName) {
		if (fileName == null) {
			return null;
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			try {
				if (DownloadUtil.isUtf8(fileName.getBytes("iso-8859-1"))) {
					fileName = new String(fileName.getBytes("iso-8859-1"),
							"utf-8");
				} else {
					fileName = new String(fileName.getBytes("iso-8859-1"),
							"gbk");
				}
			} catch (UnsupportedEncodingException e) {
				Log.e("DownloadListener", "handleVideo ... UnsupportedEncodingException ..." + e.getMessage());
			}
		}
		return fileName;
	}

	/**
	 * Set right after the filename dialog is shown and cleared by onDialogDismissed; while true,
	 * onDownloadStart builds no second dialog.
	 */
	boolean dialogShowing = false;

	// 对话框关闭后允许再次弹出
	final void onDialogDismissed() {
		dialogShowing = false;
	}

	public BrowserDownloadListener(BrowserView browserView,
			BrowserViewHolder viewHolder) {
		this.browserView = browserView;
		this.viewHolder = viewHolder;
	}

	/**
	 * The hint is the user-edited file name. The control value is 1 when downloads start paused by
	 * default. An application/octet-stream type is replaced by one guessed from the file name.
	 * total_bytes is written only for a positive length, so 0 or -1 leaves the column unset.
	 */
	static void startDownload(String url, String userAgent, String mimetype,
			long contentLength, String fileName) {
		Logger.debug("DownloadListener",
				String.format("url:%s\tfile:%s", new Object[] { url, fileName }));
		ContentValues downloadValues = new ContentValues();
		downloadValues.put("uri", url);
		downloadValues.put("useragent", userAgent);
		downloadValues.put("notificationpackage",
				DownloadNotification.class.getCanonicalName());
		downloadValues.put("visibility", Integer.valueOf(1));
		if ((mimetype != null)
				&& (mimetype.equals("application/octet-stream"))) {
			downloadValues.put("mimetype", DownloadUtil.getMimeType(fileName));
		} else {
			downloadValues.put("mimetype", mimetype);
		}

		downloadValues.put("hint", fileName);
		downloadValues.put("control",
				Integer.valueOf(DownloadUtil.isPausedByDefault() ? 1 : 0));
		if (contentLength > 0L) {
			downloadValues.put("total_bytes", Long.valueOf(contentLength));
		}
		// With no mimetype the row is handed to InsertDownloadTask via execute. With one, the row
		// is inserted directly and the download manager screen opens on the new row's URI.
		if (mimetype == null) {
			new InsertDownloadTask(Hao123App.appContext)
					.execute(new ContentValues[] { downloadValues });
		} else {
			DownloadDatabase dataLoader = DownloadDatabase
					.getInstance(Hao123App.appContext);
			Uri insertedUri = dataLoader.insert(DownloadStatus.CONTENT_URI, downloadValues);
			Intent viewDownloadIntent = new Intent(Hao123App.appContext,
					DownloadManagerActivity.class);
			viewDownloadIntent.setData(insertedUri);
			Hao123App.getMainActivity().startActivity(viewDownloadIntent);
		}
	}

	private static boolean tryOpenVideo(String url, String disposition,
			String mimetype) {
		if ((mimetype != null) && (mimetype.startsWith("video/"))) {
			if (disposition == null
					|| !disposition.regionMatches(true, 0,
							"attachment", 0, 10)) {
				Intent handlerIntent = new Intent(Intent.ACTION_VIEW);
				handlerIntent.setDataAndType(Uri.parse(url), mimetype);
				Context context = Hao123App.getMainActivity();
				ResolveInfo resolveinfo = context.getPackageManager()
						.resolveActivity(handlerIntent, PackageManager.MATCH_DEFAULT_ONLY);
				if ((resolveinfo != null)
						&& ((context instanceof Activity))) {
					Activity activity = (Activity) context;
					ComponentName componentname = activity.getComponentName();
					// If the default handler is the main activity itself, nothing is started and
					// false is returned, leaving the request to the download dialog; an
					// ActivityNotFoundException is logged and also yields false.
					if ((!componentname.getPackageName().equals(
							resolveinfo.activityInfo.packageName))
							|| (!componentname.getClassName().equals(
									resolveinfo.activityInfo.name)))
						try {
							activity.startActivity(handlerIntent);
							return true;
						} catch (ActivityNotFoundException anfe) {
							Logger.error("DownloadListener", "Activity not found." + mimetype);
						}
				}
			}
		}
		return false;
	}

	@Override
	public final void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		Logger.warn(
				"DownloadListener",
				"onDownloadStart...url　＝　"
						+ url
						+ " , userAgent = "
						+ userAgent
						+ " ,contentDisposition = "
						+ contentDisposition
						+ ", mimetype ="
						+ mimetype
						+ " ,contentLength = " + contentLength);
		String downloadDir = null;
		contentDisposition = fixFileNameCharset(contentDisposition);
		if (!tryOpenVideo(url, contentDisposition, mimetype)) {
			boolean storageMounted = false;
			String status = Environment.getExternalStorageState();
			// Only MEDIA_MOUNTED counts as usable. MEDIA_SHARED, storage shared over USB, gets the
			// busy message, and every other state, such as removed or read-only, gets the no-card
			// message.
			if (!status.equals(Environment.MEDIA_MOUNTED)) {
				int title = R.string.common_tip;
				int message = status.equals(Environment.MEDIA_SHARED) ? R.string.download_sdcard_busy_dlg_msg
						: R.string.download_sdcard_no_dlg_msg;

				// The tip dialog is configured with OK buttons and its buttons and divider hidden;
				// storageMounted stays false, so no filename dialog follows.
				CustomDialog dialog = new CustomDialog(
						Hao123App.getMainActivity());
				dialog.setButtons(title, message, R.string.btn_ok, null,
						R.string.btn_ok, null);
				dialog.hideButtonAndDivider();
				
			} else {
				storageMounted = true;
			}
			if (storageMounted) {
				String fileName = URLUtil.guessFileName(url, contentDisposition,
						mimetype);
				if (!dialogShowing) {
					View view = LayoutInflater.from(Hao123App.appContext)
							.inflate(R.layout.dialog_download_modify_filename,
									null);
					TextView filename_txt = (TextView) view
							.findViewById(R.id.txt_filename);
					filename_txt.setText(fileName);
					TextView filesize_txt = (TextView) view
							.findViewById(R.id.txt_filesize);
					filesize_txt.setText(DownloadUtil.formatSize(contentLength));
					downloadDir = AppConstants.getDownloadDir();
					// DownloadPathClickListener reads this shared path view, and the OK and cancel
					// listeners set it back to null.
					Hao123App.getMainActivity().getDownloadPathHolder().pathView = (TextView) view
							.findViewById(R.id.txt_path);
					// The stripped path is both what the user sees and what the folder picker
					// later receives as its starting path.
					Hao123App.getMainActivity().getDownloadPathHolder().pathView.setText(DownloadFolderActivity.stripMntPrefix(downloadDir));
					ImageView img_icon = (ImageView) view
							.findViewById(R.id.img_icon);
					img_icon.setImageResource(DownloadManager.getFileIconResId(mimetype,
							fileName));
					Button modify_ok = (Button) view.findViewById(R.id.modify_ok);
					Button modify_cancel = (Button) view
							.findViewById(R.id.modify_cancel);
					Button btn_close = (Button) view.findViewById(R.id.btn_close);
					
					ImageButton choose_filepath = (ImageButton) view.findViewById(R.id.download_dlg_choose_filepath);
					choose_filepath.setOnClickListener(new DownloadPathClickListener(this));
					
					final Dialog downloadDialog = new Dialog(
							Hao123App.getMainActivity(),
							R.style.BdDialogTheme);
					modify_ok
							.setOnClickListener(new DownloadRenameClickListener(
									this, filename_txt, downloadDialog, url, userAgent,
									contentDisposition, mimetype, contentLength));
					modify_cancel
							.setOnClickListener(new DownloadCancelClickListener(
									this, downloadDialog));
					btn_close.setOnClickListener(new DismissClickListener(this, downloadDialog));
					downloadDialog.setOnDismissListener(new DismissListener(this));
					downloadDialog.setContentView(view);
					downloadDialog.show();
					// A request arriving while this is true is dropped without a dialog, though
					// resetIfEmpty still runs.
					dialogShowing = true;
				}
			}
			// Runs for every request not handed to a video player, whatever the storage state.
			browserView.resetIfEmpty();
		}
	}

}
