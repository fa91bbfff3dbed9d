/*
 * Message dispatcher for ImageCard. Message 0 carries a PictureSet, 2 the placeholder bitmap, 6
 * one PictureItem to display and 7 one item to preload, while 3 is only logged. Items are
 * displayed only once both a PictureSet and the placeholder exist, so whichever of messages 0 and
 * 2 arrives second queues message 6 for each pending item.
 */
package com.baidu.hao123.global.view.card;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.lib.bitmap.FinalBitmap;
import com.baidu.hao123.global.model.PictureItem;
import com.baidu.hao123.global.model.PictureSet;
import com.baidu.hao123.global.util.Logger;
import com.baidu.hao123.global.view.ScrollImageview;

import java.util.List;

final class ImageHandler extends Handler {

	final ImageCard owner;

	ImageHandler(ImageCard card) {
		this.owner = card;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			Logger.info("ImageCardView", "receive pictures");

			try {
				owner.pictures = (PictureSet) msg.obj;
				if (owner.pictures != null) {
					Logger.info("ImageCardView",
							"set scroll image, type: " + owner.query + " scroll image hash: " + owner.scrollImage);

					// Keeps portrait thumbnails proportionally wider than the screen. With
					// screenRatio 0.5625, a 600x800 thumbnail gives 0.75 and is kept, while
					// 800x600 (1.33) and 400x900 (0.44) are skipped; selection stops at two items.
					for (PictureItem item : (List<PictureItem>) owner.pictures.pictures) {

						float ratio = (float) Integer.parseInt(item.getThumbnailWidth())
								/ Integer.parseInt(item.getThumbnailHeight());
						if (ratio > ImageCard.screenRatio && ratio < 1) {
							owner.scrollImage.pendingBitmaps.add(item);

						}

						// dont need too many bitmaps
						if (owner.scrollImage.pendingBitmaps.size() == 2)
							break;
					}

					// Without a placeholder yet, the items wait in pendingBitmaps until message 2
					// arrives.
					if (owner.scrollImage.getPlaceholderBitmap() != null)
						for (PictureItem pending : (List<PictureItem>) owner.scrollImage.pendingBitmaps) {
							owner.handler.sendMessage(owner.handler
									.obtainMessage(6, pending));
						}
				}
			} catch (Exception e) {
				// A non-numeric thumbnail size throws inside the loop, so the dispatch above is
				// skipped and only the stack trace is printed.
				e.printStackTrace();
			}
			break;

		case 2:

			Logger.info("ImageCardView", "default bitmap is ready");
			Bitmap bitmap = (Bitmap) msg.obj;
			if (bitmap != null) {
				owner.scrollImage.setPlaceholderBitmap(bitmap);

				if (owner.scrollImage.pendingBitmaps.size() != 0) {
					for (PictureItem pending : (List<PictureItem>) owner.scrollImage.pendingBitmaps) {
						owner.handler.sendMessage(owner.handler.obtainMessage(
								6, pending));
					}
				}

			} else
				Logger.error("ImageCardView", "drawing null bitmap, strange");
			break;

		case 3:
			Logger.info("ImageCardView", "first scroll invalidate");
			break;

		case 6:
			Logger.info("ImageCardView", "display scroll");

			// Looks up the memory cache under the thumbnail URL plus ".scroll". A hit is added
			// directly and hides the default layout, while a miss or recycled bitmap hands the
			// item and the default layout to ScrollImageview.bindImage.
			Bitmap scrollBitmap = FinalBitmap
					.getMemoryCache()
					.getBitmap(new StringBuilder(String.valueOf(((PictureItem) msg.obj)
									.getThumbnailUrl())).append(".scroll")
									.toString());

			if (scrollBitmap != null && !scrollBitmap.isRecycled()) {
				Logger.debug("ImageCardView",
						"Got bitmap from disk cache...");
				owner.defaultLayout.setVisibility(View.INVISIBLE);
				owner.scrollImage.addBitmap(scrollBitmap);
			} else {
				Logger.debug("ImageCardView",
						"Shoot a query again...");
				ScrollImageview.bindImage((PictureItem) msg.obj, owner.scrollImage,
						owner.defaultLayout);
			}

			break;

		case 7:

			Logger.info("ImageCardView", "preload image");
			FinalBitmap.getInstance(Hao123App.appContext).preloadImage(
					(PictureItem) msg.obj);
			break;
		}
		
		super.handleMessage(msg);
	}

}
