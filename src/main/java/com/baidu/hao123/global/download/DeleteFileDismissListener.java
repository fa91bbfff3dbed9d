package com.baidu.hao123.global.download;

import android.content.ContentUris;
import android.content.DialogInterface;
import android.database.Cursor;

import java.io.File;

/**
 * OK of the delete-file dialog: removes the row at index, and its file too when "delete
 * completely" is checked. A running download stops when it sees its row gone.
 */
final class DeleteFileDismissListener implements DialogInterface.OnClickListener
{
	final DownloadManagerActivity activity;
	private final Cursor cursor;
	private final int index;

	DeleteFileDismissListener(DownloadManagerActivity activity, Cursor cursor, int index)
	{
		this.activity = activity;
		this.cursor = cursor;
		this.index = index;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		cursor.moveToPosition(index);
		long id = cursor.getLong(activity.idColumn);
		String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
		DownloadDatabase.getInstance(DownloadManagerActivity.appContext)
				.delete(ContentUris.withAppendedId(DownloadStatus.CONTENT_URI, id), null, null);
		if (activity.deleteCompletely && path != null)
		{
			new File(path).delete();
		}
	}
}
