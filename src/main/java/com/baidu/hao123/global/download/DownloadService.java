/*
 * onStartCommand records its start id and calls startDownloads, which queries runnable rows and
 * starts one thread per id not already in running. Each thread runs download and then threadDone.
 * download reads its row once, marks it running, streams the response into the file while polling
 * mayRun and saving progress, and hands the end state to finish, unless it was stopped, when it
 * only saves current_bytes. The running set is also the lock for the start ids, so the service
 * stops with stopSelf(lastStartId) when the last thread ends or when a start finds no row to run.
 */
package com.baidu.hao123.global.download;

import android.app.Service;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;

import com.baidu.hao123.global.network.NetworkClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * Fetches every row of DownloadDatabase that is queued or running and not paused, each on its own
 * thread, over HTTP into the row's _data file. current_bytes and the notification follow about
 * once a second. A row paused (control 1) or deleted meanwhile stops its thread; a paused row
 * resumes from its file's length with a Range request when started again. Without a network a
 * row waits with status 191 until DownloadReceiver starts this service again.
 */
public class DownloadService extends Service
{
	private static final int BUFFER_SIZE = 8192;
	private static final long UPDATE_INTERVAL = 1000;
	private static final String TMP_SUFFIX = ".tmp";

	/**
	 * Ids of the rows that have a thread now.
	 */
	private final Set<Long> running = new HashSet<Long>();
	/**
	 * Start id given to stopSelf. It is copied from pendingStartId only after startDownloads has
	 * launched the threads of its query, and stopSelf with an id older than the latest start does
	 * not stop the service.
	 */
	private int lastStartId;
	private int pendingStartId;
	private DownloadNotification notification;

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		notification = new DownloadNotification(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		synchronized (running)
		{
			pendingStartId = startId;
		}
		startDownloads();
		// If the process is killed the system does not restart the service; rows stay queued until
		// the next start.
		return START_NOT_STICKY;
	}

	private void startDownloads()
	{
		// status below 200 picks pending (190), waiting for network (191) and running (192) rows;
		// paused rows (control 1) are left out.
		Cursor cursor = DownloadDatabase.getInstance(this).query(DownloadStatus.CONTENT_URI, new String[] { "_id" },
				"control = ? AND status < ?",
				new String[] { String.valueOf(DownloadStatus.CONTROL_RUN), String.valueOf(DownloadStatus.STATUS_SUCCESS) },
				null);
		if (cursor != null)
		{
			try
			{
				while (cursor.moveToNext())
				{
					final long id = cursor.getLong(0);
					synchronized (running)
					{
						// A row that already has a thread, for example one still running when a
						// second start arrives, is skipped, so each id has at most one thread.
						if (!running.add(id))
						{
							continue;
						}
					}
					new Thread()
					{
						@Override
						public void run()
						{
							try
							{
								download(id);
							}
							finally
							{
								// In finally so the id leaves running even if download throws;
								// otherwise the set would never empty and the service would not
								// stop.
								threadDone(id);
							}
						}
					}.start();
				}
			}
			finally
			{
				cursor.close();
			}
		}
		synchronized (running)
		{
			lastStartId = pendingStartId;
			// No thread was started and none is left from earlier starts, so the service stops
			// now.
			if (running.isEmpty())
			{
				stopSelf(lastStartId);
			}
		}
	}

	private void threadDone(long id)
	{
		synchronized (running)
		{
			running.remove(id);
			if (running.isEmpty())
			{
				stopSelf(lastStartId);
			}
		}
	}

	private void download(long id)
	{
		DownloadDatabase db = DownloadDatabase.getInstance(this);
		Uri rowUri = ContentUris.withAppendedId(DownloadStatus.CONTENT_URI, id);
		String url;
		String userAgent;
		String path;
		String title;
		long total;
		Cursor cursor = db.query(rowUri, new String[] { "uri", "useragent", "_data", "hint", "total_bytes" },
				(String) null, (String) null);
		if (cursor == null)
		{
			return;
		}
		try
		{
			// A row deleted before its thread ran has no first row, and the thread ends without
			// touching anything.
			if (!cursor.moveToFirst())
			{
				return;
			}
			url = cursor.getString(0);
			userAgent = cursor.getString(1);
			path = cursor.getString(2);
			title = cursor.getString(3);
			total = cursor.getLong(4);
		}
		finally
		{
			cursor.close();
		}

		if (!NetworkClient.isNetworkAvailable(this))
		{
			// No network: status 191 and the notification is removed. The row stays below 200, so
			// the next start picks it up again.
			finish(id, rowUri, title, DownloadStatus.STATUS_PENDING_NETWORK, path, 0, total);
			return;
		}

		File file = new File(path);
		// Bytes left in the file by an earlier, paused run are the resume point; for example a
		// 3000-byte file sends Range bytes=3000-.
		long current = file.exists() ? file.length() : 0;
		ContentValues values = new ContentValues();
		values.put("status", DownloadStatus.STATUS_RUNNING);
		db.update(rowUri, values);

		int status = DownloadStatus.STATUS_SUCCESS;
		boolean stopped = false;
		HttpURLConnection conn = null;
		InputStream in = null;
		FileOutputStream out = null;
		try
		{
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(NetworkClient.connectTimeout);
			conn.setReadTimeout(NetworkClient.socketTimeout);
			if (userAgent != null)
			{
				conn.setRequestProperty("User-Agent", userAgent);
			}
			if (current > 0)
			{
				conn.setRequestProperty("Range", "bytes=" + current + "-");
			}
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK)
			{
				// The server sends the whole file, so it is written again from the start.
				current = 0;
			}
			else if (code != HttpURLConnection.HTTP_PARTIAL)
			{
				// A 4xx or 5xx code becomes the row's status as it is, for example 404; any other
				// code, such as 302, gives 494.
				status = code >= 400 && code < 600 ? code : DownloadStatus.STATUS_UNHANDLED_HTTP_CODE;
			}
			if (status == DownloadStatus.STATUS_SUCCESS)
			{
				// Content-Length counts only the bytes sent, so a 206 from 3000 with length 7000
				// gives total 10000; without a length, total keeps the row's value.
				long length = contentLength(conn);
				if (length >= 0)
				{
					total = current + length;
				}
				try
				{
					file.getParentFile().mkdirs();
					// Appends only when resuming; a new download, or one the server restarted with
					// 200, overwrites the file.
					out = new FileOutputStream(file, current > 0);
				}
				catch (IOException e)
				{
					status = DownloadStatus.STATUS_FILE_ERROR;
				}
			}
			if (status == DownloadStatus.STATUS_SUCCESS)
			{
				values = new ContentValues();
				values.put("total_bytes", total);
				values.put("current_bytes", current);
				db.update(rowUri, values);
				notification.showProgress(id, title, current, total);

				in = conn.getInputStream();
				byte[] buffer = new byte[BUFFER_SIZE];
				long lastUpdate = System.currentTimeMillis();
				int n;
				while ((n = in.read(buffer)) != -1)
				{
					try
					{
						out.write(buffer, 0, n);
					}
					catch (IOException e)
					{
						status = DownloadStatus.STATUS_FILE_ERROR;
						break;
					}
					current += n;
					long now = System.currentTimeMillis();
					// The database write, notification and pause check run at most once a second
					// rather than after every 8 KB read.
					if (now - lastUpdate >= UPDATE_INTERVAL)
					{
						lastUpdate = now;
						if (!mayRun(rowUri))
						{
							stopped = true;
							break;
						}
						values = new ContentValues();
						values.put("current_bytes", current);
						db.update(rowUri, values);
						notification.showProgress(id, title, current, total);
					}
				}
			}
		}
		catch (IOException e)
		{
			// A read failure with the network gone counts as waiting (191), so the row is retried
			// later; with a network it fails with 495.
			status = NetworkClient.isNetworkAvailable(this) ? DownloadStatus.STATUS_HTTP_DATA_ERROR
					: DownloadStatus.STATUS_PENDING_NETWORK;
		}
		finally
		{
			close(in);
			if (out != null)
			{
				try
				{
					out.close();
				}
				catch (IOException e)
				{
					// A failed close overrides the status, even a successful one.
					status = DownloadStatus.STATUS_FILE_ERROR;
				}
			}
			if (conn != null)
			{
				conn.disconnect();
			}
		}

		if (stopped)
		{
			// Paused: the row keeps its status and shows how far it got. Deleted: the update
			// finds no row.
			values = new ContentValues();
			values.put("current_bytes", current);
			db.update(rowUri, values);
			notification.cancel(id);
			return;
		}
		finish(id, rowUri, title, status, path, current, total);
	}

	/**
	 * Writes the final state of a thread's run. A finished file loses its ".tmp" suffix.
	 */
	private void finish(long id, Uri rowUri, String title, int status, String path, long current, long total)
	{
		ContentValues values = new ContentValues();
		// Only a successful run renames; a _data path without ".tmp", such as one the caller
		// supplied, stays as it is.
		if (status == DownloadStatus.STATUS_SUCCESS && path.endsWith(TMP_SUFFIX))
		{
			File done = new File(path.substring(0, path.length() - TMP_SUFFIX.length()));
			if (new File(path).renameTo(done))
			{
				values.put("_data", done.getPath());
			}
			else
			{
				// A failed rename fails the row with 492 although all bytes arrived.
				status = DownloadStatus.STATUS_FILE_ERROR;
			}
		}
		values.put("status", status);
		if (status == DownloadStatus.STATUS_SUCCESS)
		{
			values.put("current_bytes", current);
			// total_bytes becomes the bytes received, replacing an unknown -1 total.
			values.put("total_bytes", current);
		}
		else if (current > 0)
		{
			// current_bytes is written only when something arrived, so the no-network return with
			// 0 keeps the earlier count.
			values.put("current_bytes", current);
		}
		values.put("lastmod", System.currentTimeMillis());
		DownloadDatabase.getInstance(this).update(rowUri, values);

		if (status == DownloadStatus.STATUS_PENDING_NETWORK)
		{
			notification.cancel(id);
		}
		else
		{
			notification.showCompleted(id, title, status == DownloadStatus.STATUS_SUCCESS, current);
		}
	}

	/**
	 * False once the row is paused or gone.
	 */
	private boolean mayRun(Uri rowUri)
	{
		Cursor cursor = DownloadDatabase.getInstance(this).query(rowUri, new String[] { "control" }, (String) null,
				(String) null);
		if (cursor == null)
		{
			return false;
		}
		try
		{
			// An empty cursor means the row was deleted, which stops the thread the same way a
			// pause does.
			return cursor.moveToFirst() && cursor.getInt(0) == DownloadStatus.CONTROL_RUN;
		}
		finally
		{
			cursor.close();
		}
	}

	private static long contentLength(HttpURLConnection conn)
	{
		String value = conn.getHeaderField("Content-Length");
		if (value != null)
		{
			try
			{
				return Long.parseLong(value.trim());
			}
			catch (NumberFormatException e)
			{
				// unknown length
			}
		}
		return -1;
	}

	private static void close(InputStream in)
	{
		if (in != null)
		{
			try
			{
				in.close();
			}
			catch (IOException e)
			{
				// nothing left to read
			}
		}
	}
}
