package com.baidu.hao123.global.download;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.webkit.MimeTypeMap;

import com.baidu.hao123.global.Hao123App;

import java.text.DecimalFormat;

public final class DownloadUtil
{
	/**
	 * Fill of the finished part of a download row, drawn stretched by BdDownloadItem.
	 */
	private static final int PROGRESS_COLOR = 0x3300A0E9;

	private static Bitmap progressBitmap;

	private DownloadUtil()
	{
	}

	public static synchronized Bitmap getProgressBitmap()
	{
		if (progressBitmap == null)
		{
			progressBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
			progressBitmap.eraseColor(PROGRESS_COLOR);
		}
		return progressBitmap;
	}

	/**
	 * True while more downloads may run than DownloadConfig.maxConcurrentDownloads, counting
	 * every row that is queued or running and not paused.
	 */
	public static boolean isDownloadForbidden()
	{
		Cursor cursor = DownloadDatabase.getInstance(Hao123App.appContext).query(DownloadStatus.CONTENT_URI,
				new String[] { "_id" }, "control = ? AND status < ?",
				new String[] { String.valueOf(DownloadStatus.CONTROL_RUN), "200" }, null);
		if (cursor == null)
		{
			return false;
		}
		try
		{
			return cursor.getCount() > DownloadConfig.maxConcurrentDownloads;
		}
		finally
		{
			cursor.close();
		}
	}

	/**
	 * A new download starts paused when no more may run now.
	 */
	public static boolean isPausedByDefault()
	{
		return isDownloadForbidden();
	}

	/**
	 * True if the bytes form valid UTF-8 sequences.
	 */
	public static boolean isUtf8(byte[] bytes)
	{
		int i = 0;
		while (i < bytes.length)
		{
			int b = bytes[i] & 0xFF;
			int follow;
			if (b < 0x80)
			{
				follow = 0;
			}
			else if (b >= 0xC2 && b <= 0xDF)
			{
				follow = 1;
			}
			else if (b >= 0xE0 && b <= 0xEF)
			{
				follow = 2;
			}
			else if (b >= 0xF0 && b <= 0xF4)
			{
				follow = 3;
			}
			else
			{
				return false;
			}
			if (i + follow >= bytes.length)
			{
				return false;
			}
			for (int k = 1; k <= follow; k++)
			{
				if ((bytes[i + k] & 0xC0) != 0x80)
				{
					return false;
				}
			}
			i += follow + 1;
		}
		return true;
	}

	/**
	 * The type registered for the file name's extension, or "application/octet-stream".
	 */
	public static String getMimeType(String fileName)
	{
		String type = null;
		if (fileName != null)
		{
			int dot = fileName.lastIndexOf('.');
			if (dot >= 0)
			{
				type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileName.substring(dot + 1).toLowerCase());
			}
		}
		return type != null ? type : "application/octet-stream";
	}

	/**
	 * For example 1536 gives "1.5KB". An unknown size (0 or less) gives "0B".
	 */
	public static String formatSize(long size)
	{
		if (size <= 0)
		{
			return "0B";
		}
		String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
		double value = size;
		int unit = 0;
		while (value >= 1024 && unit < units.length - 1)
		{
			value /= 1024;
			unit++;
		}
		return new DecimalFormat("#.##").format(value) + units[unit];
	}
}
