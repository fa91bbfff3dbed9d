package com.baidu.hao123.global.download;

import android.content.Context;

/**
 * Folder of the download screen; its title bar also shows how many rows the folder holds.
 */
public class FolderDownloadItem extends FolderItemView {

	public FolderDownloadItem(BdFolderCtrl folderCtrl, Context context) {
		super(folderCtrl, context);
	}

	/**
	 * Shows the count after the title, for example "Downloading (3)".
	 */
	public final void setProgress(int progress) {
		titleView.setText(title + " (" + progress + ")");
	}
}
