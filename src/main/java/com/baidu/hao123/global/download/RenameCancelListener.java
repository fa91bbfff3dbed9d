/*
 * Click handler for the cancel button of the rename dialog: dismissing the dialog is all it does,
 * with no write to the file or its download row.
 */
package com.baidu.hao123.global.download;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the rename dialog. The file keeps its name.
 */
final class RenameCancelListener implements View.OnClickListener
{
	final DownloadManagerActivity activity;
	private final Dialog dialog;

	RenameCancelListener(DownloadManagerActivity activity, Dialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v)
	{
		dialog.dismiss();
	}
}
