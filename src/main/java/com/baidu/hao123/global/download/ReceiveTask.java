package com.baidu.hao123.global.download;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.baidu.hao123.global.network.NetworkClient;

/**
 * Handles one broadcast of DownloadReceiver on its handler: once the network is back,
 * DownloadService is started so the downloads waiting for it go on.
 */
final class ReceiveTask implements Runnable
{
	final DownloadReceiver receiver;
	private final Intent intent;
	private final Context context;

	ReceiveTask(DownloadReceiver receiver, Intent intent, Context context)
	{
		this.receiver = receiver;
		this.intent = intent;
		this.context = context;
	}

	@Override
	public final void run()
	{
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())
				&& NetworkClient.isNetworkAvailable(context))
		{
			context.startService(new Intent(context, DownloadService.class));
		}
	}
}
