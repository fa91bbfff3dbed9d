package com.baidu.hao123.global.download;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.baidu.hao123.global.AppConstants;

import java.io.File;

/**
 * The download rows, kept in SQLite and served at DownloadStatus.CONTENT_URI. A row URI ends in
 * the row's _id. Every change is announced on that URI, so cursors from query follow it. Inserting
 * a row starts DownloadService.
 */
public final class DownloadDatabase extends ContentProvider
{
	private static final String DB_NAME = "downloads.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "downloads";

	private static volatile DownloadDatabase instance;

	private SQLiteOpenHelper helper;

	/**
	 * The instance the system created from the manifest, or, before that exists, one made here on
	 * the application context.
	 */
	public static synchronized DownloadDatabase getInstance(Context context)
	{
		if (instance == null)
		{
			new DownloadDatabase().attachInfo(context.getApplicationContext(), null);
		}
		return instance;
	}

	@Override
	public boolean onCreate()
	{
		helper = new DatabaseHelper(getContext());
		instance = this;
		return true;
	}

	public Cursor query(Uri uri, String[] projection, String selection, String sortOrder)
	{
		return query(uri, projection, selection, null, sortOrder);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query(TABLE, projection, whereOf(uri, selection), argsOf(uri, selectionArgs), null, null,
				sortOrder);
		if (cursor != null)
		{
			cursor.setNotificationUri(getContext().getContentResolver(), DownloadStatus.CONTENT_URI);
		}
		return cursor;
	}

	/**
	 * Missing values are filled in: status pending, no bytes yet, lastmod now, title the name in
	 * hint, and _data a free name made from hint in the download folder, ending in ".tmp" until the
	 * download finishes.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		ContentValues row = new ContentValues(values);
		if (!row.containsKey("status"))
		{
			row.put("status", DownloadStatus.STATUS_PENDING);
		}
		if (!row.containsKey("control"))
		{
			row.put("control", DownloadStatus.CONTROL_RUN);
		}
		if (!row.containsKey("total_bytes"))
		{
			row.put("total_bytes", -1);
		}
		if (!row.containsKey("title"))
		{
			row.put("title", row.getAsString("hint"));
		}
		row.put("current_bytes", 0);
		row.put("lastmod", System.currentTimeMillis());
		if (!row.containsKey("_data"))
		{
			row.put("_data", freeFile(AppConstants.getDownloadDir(), row.getAsString("hint")).getPath() + ".tmp");
		}
		long id = helper.getWritableDatabase().insert(TABLE, null, row);
		if (id < 0)
		{
			return null;
		}
		Uri rowUri = ContentUris.withAppendedId(DownloadStatus.CONTENT_URI, id);
		getContext().getContentResolver().notifyChange(rowUri, null);
		getContext().startService(new Intent(getContext(), DownloadService.class));
		return rowUri;
	}

	public int update(Uri uri, ContentValues values)
	{
		return update(uri, values, null, null);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		int count = helper.getWritableDatabase().update(TABLE, values, whereOf(uri, selection),
				argsOf(uri, selectionArgs));
		if (count > 0)
		{
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		int count = helper.getWritableDatabase().delete(TABLE, whereOf(uri, selection), argsOf(uri, selectionArgs));
		if (count > 0)
		{
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	@Override
	public String getType(Uri uri)
	{
		return isRowUri(uri) ? "vnd.android.cursor.item/download" : "vnd.android.cursor.dir/download";
	}

	private static boolean isRowUri(Uri uri)
	{
		return uri.getPathSegments().size() > 1;
	}

	/**
	 * A row URI narrows the selection to its _id, which argsOf adds as the last argument.
	 */
	private static String whereOf(Uri uri, String selection)
	{
		if (!isRowUri(uri))
		{
			return selection;
		}
		if (selection == null || selection.length() == 0)
		{
			return "_id = ?";
		}
		return "(" + selection + ") AND _id = ?";
	}

	private static String[] argsOf(Uri uri, String[] selectionArgs)
	{
		if (!isRowUri(uri))
		{
			return selectionArgs;
		}
		int n = selectionArgs == null ? 0 : selectionArgs.length;
		String[] args = new String[n + 1];
		if (n > 0)
		{
			System.arraycopy(selectionArgs, 0, args, 0, n);
		}
		args[n] = String.valueOf(ContentUris.parseId(uri));
		return args;
	}

	/**
	 * name in dir, or name-1, name-2 ... before the extension, so no finished or partial file is
	 * overwritten.
	 */
	private static File freeFile(String dir, String name)
	{
		int dot = name.lastIndexOf('.');
		String base = dot > 0 ? name.substring(0, dot) : name;
		String ext = dot > 0 ? name.substring(dot) : "";
		File file = new File(dir, name);
		for (int i = 1; file.exists() || new File(file.getPath() + ".tmp").exists(); i++)
		{
			file = new File(dir, base + "-" + i + ext);
		}
		return file;
	}

	private static final class DatabaseHelper extends SQLiteOpenHelper
	{
		DatabaseHelper(Context context)
		{
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, uri TEXT, hint TEXT, "
					+ "_data TEXT, mimetype TEXT, visibility INTEGER, control INTEGER, status INTEGER, "
					+ "lastmod INTEGER, notificationpackage TEXT, useragent TEXT, total_bytes INTEGER, "
					+ "current_bytes INTEGER, title TEXT, description TEXT, no_integrity BOOLEAN, "
					+ "is_pictrue INTEGER DEFAULT 0)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
		}
	}
}
