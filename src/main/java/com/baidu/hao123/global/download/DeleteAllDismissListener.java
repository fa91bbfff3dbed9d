package com.baidu.hao123.global.download;

import android.content.ContentUris;
import android.content.DialogInterface;
import android.database.Cursor;

import com.baidu.hao123.global.view.CustomDialog;

import java.io.File;

/**
 * OK of the delete-all dialog: removes every row of the cursor, and their files too when "delete
 * completely" is checked, then closes the dialog.
 */
final class DeleteAllDismissListener implements DialogInterface.OnClickListener
{
	final DownloadManagerActivity activity;
	private final CustomDialog dialog;
	private final Cursor cursor;

	DeleteAllDismissListener(DownloadManagerActivity activity, CustomDialog dialog, Cursor cursor)
	{
		this.activity = activity;
		this.dialog = dialog;
		this.cursor = cursor;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which)
	{
		// Ids and paths are read first, since each delete makes the cursor reload.
		int count = cursor.getCount();
		long[] ids = new long[count];
		String[] paths = new String[count];
		int dataColumn = cursor.getColumnIndexOrThrow("_data");
		for (int i = 0; i < count && cursor.moveToPosition(i); i++)
		{
			ids[i] = cursor.getLong(activity.idColumn);
			paths[i] = cursor.getString(dataColumn);
		}
		DownloadDatabase database = DownloadDatabase.getInstance(DownloadManagerActivity.appContext);
		for (int i = 0; i < count; i++)
		{
			database.delete(ContentUris.withAppendedId(DownloadStatus.CONTENT_URI, ids[i]), null, null);
			if (activity.deleteCompletely && paths[i] != null)
			{
				new File(paths[i]).delete();
			}
		}
		dialog.dismiss();
	}
}
