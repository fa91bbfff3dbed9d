/*
 * Global layout callback on an ImageCard's default layout that, on the first pass only, renders
 * the layout into its drawing cache. It posts that bitmap as message 2, where it becomes the
 * scroll strip's placeholder.
 */
package com.baidu.hao123.global.view.card;

import android.graphics.Bitmap;
import android.view.ViewTreeObserver;

import com.baidu.hao123.global.util.Logger;
import com.baidu.hao123.global.view.ScrollImageview;

final class ImageLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final ImageCard owner;

	ImageLayoutListener(ImageCard cardView) {
		this.owner = cardView;
	}

	@Override
	public final void onGlobalLayout() {
		// The listener is never removed, so layoutDone keeps later layout passes from capturing
		// again.
		if (owner.layoutDone == false) {
			owner.layoutDone = true;
			Logger.debug(
					"ImageCardView",
					new StringBuilder(String.valueOf("height="))
							.append(owner.defaultLayout.getBottom()
									- owner.defaultLayout.getTop())
							.append(" scaled height=")
							.append(ScrollImageview.pageHeight).toString());

			owner.defaultLayout.layout(owner.defaultLayout.getLeft(),
					owner.defaultLayout.getTop(), owner.defaultLayout.getRight(),
					owner.defaultLayout.getBottom());
			// The bitmap belongs to the view's drawing cache, which ImageCard.recycle destroys.
			owner.defaultLayout.buildDrawingCache();
			final Bitmap bitmap = owner.defaultLayout
					.getDrawingCache();
			// A null cache, as a zero-sized layout gives, posts nothing; the flag is already set,
			// so no retry happens.
			if (bitmap != null) {
				Logger.info("ImageCardView", "get a default bitmap");
				owner.handler.sendMessage(owner.handler.obtainMessage(
						2, bitmap));
			}
		}
	}
}
