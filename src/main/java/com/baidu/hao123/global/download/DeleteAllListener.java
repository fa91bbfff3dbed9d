package com.baidu.hao123.global.download;

import android.content.DialogInterface;

/**
 * The "delete completely" box of the delete-all dialog. It starts unchecked for each dialog.
 */
final class DeleteAllListener implements DialogInterface.OnMultiChoiceClickListener
{
	final DownloadManagerActivity activity;

	DeleteAllListener(DownloadManagerActivity activity)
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
