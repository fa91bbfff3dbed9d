package com.baidu.hao123.global.download;

import android.content.Context;

/**
 * Opens or closes the folder at index once the background pass has run.
 */
final class FolderItemTask extends BackgroundTask
{
	private final BdFolderCtrl folderCtrl;
	private final int index;

	FolderItemTask(BdFolderCtrl folderCtrl, Context context, int index)
	{
		super(context);
		this.folderCtrl = folderCtrl;
		this.index = index;
	}

	@Override
	protected void onLoaded()
	{
		FolderItemView item = folderCtrl.getItem(index);
		if (item != null)
		{
			item.toggle();
		}
	}
}
