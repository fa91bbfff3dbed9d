/*
 * Saves the selected detail image and reports the result in a notification. The bitmap for
 * images[selectedIndex] comes from the memory cache or its fallback and is passed to saveBitmap
 * with the static saveDir. On failure all notifications are cancelled. On success they are
 * cancelled too, and a new auto-cancel notification opens savedPath as a JPEG.
 */
package com.baidu.hao123.global.activity;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.baidu.hao123.global.R;
import com.baidu.hao123.global.lib.bitmap.FinalBitmap;
import com.baidu.hao123.global.model.PictureItem;
import com.baidu.hao123.global.util.Logger;

import java.util.Random;

final class SaveImageRunnable implements java.lang.Runnable {

	final ImageDetailActivity activity;
	
	SaveImageRunnable(ImageDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
		Logger.debug("ImageDetailActivity", "pictures saved...");
		// Nothing runs unless the save button, notification manager and image list exist and an
		// item is selected; -1 means no selection.
		if (activity.saveButton != null && activity.notificationManager != null && activity.images != null && activity.selectedIndex != -1) {
			Bitmap bitmap = FinalBitmap.getMemoryCache().getBitmap(
					((PictureItem) activity.images.get(activity.selectedIndex))
							.getImageUrl()) != null ? FinalBitmap
					.getMemoryCache()
					.getBitmap(((PictureItem) activity.images
							.get(activity.selectedIndex)).getImageUrl())
					: (FinalBitmap.getMemoryCache().getFallbackBitmap(
							((PictureItem) activity.images
									.get(activity.selectedIndex)).getImageUrl()) != null ? FinalBitmap
							.getMemoryCache().getFallbackBitmap(
									((PictureItem) activity.images
											.get(activity.selectedIndex))
											.getImageUrl())
							: null);
			// The button is re-enabled before saving, so it comes back whether or not the save
			// succeeds.
			activity.saveButton.setEnabled(true); // 恢复“保存”按钮
			boolean status = activity.saveBitmap(bitmap,
					ImageDetailActivity.saveDir);
			if (!status) {
				activity.notificationManager.cancelAll();
			} else {
				activity.notificationManager.cancelAll();
				Notification notification = new Notification();
				notification.icon = R.drawable.icon;
				notification.when = System.currentTimeMillis();
				notification.tickerText = activity.getResources().getString(
						R.string.pictures_notify_saved);
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				Intent notificationIntent = new Intent(Intent.ACTION_VIEW);
				// The file URI uses savedPath as read after saveBitmap has returned.
				notificationIntent.setDataAndType(
						Uri.parse("file://" + activity.savedPath), "image/jpeg");
				PendingIntent pendingIntent = PendingIntent.getActivity(
						activity, 0, notificationIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				notification.contentIntent = pendingIntent;
				notification.extras.putCharSequence(Notification.EXTRA_TITLE,
								activity.getResources()
										.getString(
												R.string.pictures_notify_saved_to_gallery));
				// A Random seeded with the post time gives the id, so two saves in the same
				// millisecond get the same id and the second replaces the first.
				Random random = new Random(notification.when);
				int notifyId = random.nextInt();
				activity.notificationManager.notify(notifyId, notification);
			}
		}
	}

}
