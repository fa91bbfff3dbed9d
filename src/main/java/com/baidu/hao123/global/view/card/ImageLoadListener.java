/*
 * Callback that ImageCard registers for bitmaps loaded into its scroll strip. It hides the given
 * default view and adds the loaded bitmap, or the strip's placeholder when the bitmap is missing
 * or recycled.
 */
package com.baidu.hao123.global.view.card;

import android.graphics.Bitmap;
import android.view.View;

import com.baidu.hao123.global.lib.bitmap.ScrollBitmapCallback;
import com.baidu.hao123.global.model.PictureItem;
import com.baidu.hao123.global.util.Logger;
import com.baidu.hao123.global.view.ScrollImageview;

final class ImageLoadListener implements ScrollBitmapCallback {
	final ImageCard owner;

	ImageLoadListener(ImageCard cardView) {
		this.owner = cardView;
	}

	@Override
	public final void onBitmapLoaded(Bitmap bitmap, PictureItem picture,
			ScrollImageview imageView, View defaultView) {
		Logger.error("ImageCardView", "onImageLoadComplete, url: "
				+ picture.getImageUrl() + " hash: " + imageView);
		defaultView.setVisibility(View.INVISIBLE);

		if (bitmap != null && !bitmap.isRecycled()) {
			Logger.warn("ImageCardView", "adding bitmap to list");
			imageView.addBitmap(bitmap);
		} else {
			Logger.warn("ImageCardView", "adding default to list");
			// If the placeholder is also missing or recycled, nothing is added, though the default
			// view has already been hidden.
			if (imageView.getPlaceholderBitmap() != null
					&& !imageView.getPlaceholderBitmap().isRecycled())
				imageView.addBitmap(imageView.getPlaceholderBitmap());
		}
	}
}
