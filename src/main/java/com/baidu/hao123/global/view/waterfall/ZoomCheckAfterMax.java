/*
 * Posted by GalleryGestureListener 250 ms after a zoom to maxScale. It turns off gallery scrolling
 * when the scaled image is wider than the screen, and otherwise leaves the flag unchanged.
 */
package com.baidu.hao123.global.view.waterfall;

final class ZoomCheckAfterMax implements Runnable {
	final GalleryGestureListener listener;
	
	ZoomCheckAfterMax(final GalleryGestureListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		// scaled image is wider than the screen
		if(listener.gallery.detailView.getCurrentScale() * listener.gallery.detailView.getImageWidth() > listener.gallery.detailView.getScreenWidth())
			listener.gallery.scrollAllowed = false;
	}
}
