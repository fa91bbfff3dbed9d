package com.baidu.hao123.global.download;

import android.net.Uri;

/**
 * Where the download rows live and what their status and control values mean. Status codes
 * below 200 are queued or running, 2xx finished, 4xx and 5xx failed (an HTTP error keeps its own
 * code).
 */
public final class DownloadStatus
{
	/**
	 * Authority of DownloadDatabase, as the manifest declares it.
	 */
	public static final String AUTHORITY = "com.baidu.hao123.global.download";

	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/downloads");

	/** Queued, not started yet. */
	static final int STATUS_PENDING = 190;
	/** Waiting for a network connection. */
	static final int STATUS_PENDING_NETWORK = 191;
	static final int STATUS_RUNNING = 192;
	static final int STATUS_SUCCESS = 200;
	/** The local file could not be written. */
	static final int STATUS_FILE_ERROR = 492;
	/** The server answered with a code this code does not handle. */
	static final int STATUS_UNHANDLED_HTTP_CODE = 494;
	/** The connection broke while data was being read. */
	static final int STATUS_HTTP_DATA_ERROR = 495;

	/** "control" value of a download that may run. */
	static final int CONTROL_RUN = 0;
	/** "control" value of a download paused by the user. */
	static final int CONTROL_PAUSED = 1;

	private DownloadStatus()
	{
	}

	public static boolean isStatusError(int status)
	{
		return status >= 400 && status < 600;
	}

	/**
	 * True for finished rows, whether they succeeded or failed.
	 */
	public static boolean isStatusCompleted(int status)
	{
		return (status >= 200 && status < 300) || (status >= 400 && status < 600);
	}
}
