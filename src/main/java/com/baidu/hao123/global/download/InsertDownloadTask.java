/*
 * doInBackground inserts each ContentValues passed to execute, in order, into DownloadDatabase,
 * which fills missing fields and starts DownloadService.
 */
package com.baidu.hao123.global.download;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;

/**
 * Inserts download rows off the UI thread; each insert starts DownloadService.
 */
public final class InsertDownloadTask extends AsyncTask<ContentValues, Void, Void>
{
	private final Context context;

	public InsertDownloadTask(Context context)
	{
		this.context = context;
	}

	@Override
	protected Void doInBackground(ContentValues... values)
	{
		DownloadDatabase database = DownloadDatabase.getInstance(context);
		for (int i = 0; i < values.length; i++)
		{
			// A failed insert returns null, which is ignored; the remaining rows are still
			// inserted.
			database.insert(DownloadStatus.CONTENT_URI, values[i]);
		}
		return null;
	}
}
