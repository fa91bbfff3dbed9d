package com.baidu.hao123.global.download;

import android.content.DialogInterface;

/**
 * The "delete completely" box of the delete-file dialog. It starts unchecked for each dialog.
 */
final class DeleteFileListener implements DialogInterface.OnMultiChoiceClickListener
{
	final DownloadManagerActivity activity;

	DeleteFileListener(DownloadManagerActivity activity)
	{
		this.activity = activity;
		activity.deleteCompletely = false;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which, boolean isChecked)
	{
		activity.deleteCompletely = isChecked;
	}
}
