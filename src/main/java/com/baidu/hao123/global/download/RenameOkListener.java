package com.baidu.hao123.global.download;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;

/**
 * OK of the rename dialog: renames the file in its folder and writes the new path and title to
 * its row. An empty name or a failed rename leaves both as they were. The dialog closes either
 * way.
 */
final class RenameOkListener implements View.OnClickListener
{
	final DownloadManagerActivity activity;
	private final EditText editText;
	private final String path;
	private final Dialog dialog;
	private final int id;
	private final ListView listView;

	RenameOkListener(DownloadManagerActivity activity, EditText editText, String path, Dialog dialog, int id,
			ListView listView)
	{
		this.activity = activity;
		this.editText = editText;
		this.path = path;
		this.dialog = dialog;
		this.id = id;
		this.listView = listView;
	}

	@Override
	public final void onClick(View v)
	{
		String name = editText.getText().toString();
		if (!TextUtils.isEmpty(name) && path != null)
		{
			File file = new File(path);
			File renamed = new File(file.getParent(), name);
			if (!renamed.exists() && file.renameTo(renamed))
			{
				ContentValues values = new ContentValues();
				values.put("_data", renamed.getPath());
				values.put("title", name);
				DownloadDatabase.getInstance(DownloadManagerActivity.appContext)
						.update(ContentUris.withAppendedId(DownloadStatus.CONTENT_URI, id), values);
			}
		}
		dialog.dismiss();
	}
}
