/*
 * Broadcast receiver for ImageDetailActivity that only logs when the media scanner starts or
 * finishes.
 */
package com.baidu.hao123.global.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.hao123.global.util.Logger;

final class MediaScanReceiver extends BroadcastReceiver {

	final ImageDetailActivity activity;
	
	private MediaScanReceiver(ImageDetailActivity activity) {
		super();
		this.activity = activity;
	}

	MediaScanReceiver(ImageDetailActivity activity, byte marker) {
		this(activity);
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Only the two media-scanner actions match, and each writes an info log; any other action
		// does nothing.
		if (intent.getAction().equals(Intent.ACTION_MEDIA_SCANNER_STARTED)) {
			Logger.info("ImageDetailActivity", "media scan start");
		} else if (intent.getAction().equals(
				Intent.ACTION_MEDIA_SCANNER_FINISHED)) {
			Logger.info("ImageDetailActivity", "media scan finished");
		}
	}

}
