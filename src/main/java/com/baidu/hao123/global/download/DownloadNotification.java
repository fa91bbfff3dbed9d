package com.baidu.hao123.global.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.baidu.hao123.global.R;

/**
 * Status-bar notifications of downloads, one per row id: progress while running, then done or
 * failed. A tap opens DownloadManagerActivity on that row.
 */
public final class DownloadNotification
{
	private static final String CHANNEL_ID = "download";

	private final Context context;
	private final NotificationManager manager;

	public DownloadNotification(Context context)
	{
		this.context = context;
		this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.menu_download), NotificationManager.IMPORTANCE_LOW));
		}
	}

	/**
	 * total of 0 or less shows a progress bar without a known end.
	 */
	public void showProgress(long id, String title, long current, long total)
	{
		int percent = total > 0 ? (int) (current * 100 / total) : 0;
		Notification.Builder builder = newBuilder(id, title)
				.setOngoing(true)
				.setProgress(100, percent, total <= 0)
				.setContentText(DownloadUtil.formatSize(current)
						+ (total > 0 ? "/" + DownloadUtil.formatSize(total) : ""));
		manager.notify((int) id, builder.getNotification());
	}

	/**
	 * Replaces the progress notification with a finished one that the user can clear: the file
	 * size on success, the error text otherwise.
	 */
	public void showCompleted(long id, String title, boolean success, long totalBytes)
	{
		Notification.Builder builder = newBuilder(id, title)
				.setAutoCancel(true)
				.setContentText(success ? DownloadUtil.formatSize(totalBytes)
						: context.getString(R.string.download_error));
		manager.notify((int) id, builder.getNotification());
	}

	public void cancel(long id)
	{
		manager.cancel((int) id);
	}

	private Notification.Builder newBuilder(long id, String title)
	{
		Intent intent = new Intent(context, DownloadManagerActivity.class);
		intent.setData(ContentUris.withAppendedId(DownloadStatus.CONTENT_URI, id));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			flags |= PendingIntent.FLAG_IMMUTABLE;
		}
		Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(context, CHANNEL_ID)
				: new Notification.Builder(context);
		return builder.setSmallIcon(R.drawable.icon)
				.setContentTitle(title)
				.setContentIntent(PendingIntent.getActivity(context, (int) id, intent, flags));
	}
}
