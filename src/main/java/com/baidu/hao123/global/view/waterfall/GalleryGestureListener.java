package com.baidu.hao123.global.view.waterfall;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.baidu.hao123.global.activity.ImageDetailActivity;

/**
 * Gesture callbacks for the gallery's detail view. Double tap toggles the zoom, long press shows
 * the image label, and single tap sends message 2 or 3 to the gallery handler.
 */
final class GalleryGestureListener extends GestureDetector.SimpleOnGestureListener {
	private static final String TAG = "CustomerGallery";

	/**
	 * The <code>CustomGallery</code> instance where <code>GalleryGestureListener</code> is set.  
	 */
	final CustomGallery gallery;

	/**
	 * Prevent outer unauthorized access.
	 */
	private GalleryGestureListener(final CustomGallery gallery){
		this.gallery = gallery;
	}

	/**
	 * Package-level constructor; the byte argument is ignored.
	 */
	GalleryGestureListener(final CustomGallery gallery, final byte unused){
		this(gallery);
	}
	
	/**
	 * When user double taps on screen, 2 situations will happen.
	 * 
	 * 1. original zoom scale of image is LESS than scale that can FILL the screen.
	 * 	  
	 * 	  image will ZOOM IN smoothly until it reaches its MAX zoom scale.
	 * 
	 * 2. original zoom scale of image is LARGER than scale that can FILL the screen.
	 * 
	 * 	  image will ZOOM OUT smoothly until it reaches scale that can FILL the screen. 
	 * 
	 */
	@Override
	public final boolean onDoubleTap(final MotionEvent e) {
		final View currentView = gallery.getDetailView();
		
		// Only a DetailView can zoom. For any other child the tap still reaches the superclass.
		if (currentView instanceof DetailView) {
			gallery.detailView = (DetailView) currentView;
			
			/** original zoom scale of image is LARGER than scale that can FILL the screen */
			if(gallery.detailView.getImageWidth() > gallery.detailView.getScreenWidth() 
					|| gallery.detailView.getImageHeight() > gallery.detailView.getScreenHeight()){

				Log.e(TAG, "original bitmap is larger than screen");
				
				// can be more smaller to FIT the screen
				if(gallery.detailView.getCurrentScale() > gallery.detailView.getFitScale()){
					
					Log.w(TAG, "current scale is NOT fit for screen");
					
					// Zooms about the screen centre over 200 ms. The check is posted at 250 ms so
					// that it reads the scale after the animation ends.
					gallery.detailView.animateZoom(gallery.detailView.getFitScale(), gallery.detailView.getScreenWidth()/2, gallery.detailView.getScreenHeight()/2, 200f);
					gallery.handler.postDelayed(new ZoomCheckAfterFit(GalleryGestureListener.this), 250);
				
				// already at the smallest scale, reset directly to ORIGINAL scale (MAXIMUM scale)
				}else{
					Log.w(TAG, "reset bitmap to initial state");	// reset to defalt
					gallery.detailView.animateZoom(1f, gallery.detailView.getScreenWidth()/2, gallery.detailView.getScreenHeight()/2, 200f);
					// The delayed checks only ever clear scrollAllowed, so only these reset
					// branches set it back to true.
					gallery.scrollAllowed = true;
				}
				
			
			/** original zoom scale of image is LESS than scale that can FILL the screen */
			}else{

				Log.e(TAG, "original bitmap is NOT larger than screen");

				// can be more larger to reach its FIXED maximum scale
				if(gallery.detailView.getCurrentScale() < gallery.maxScale){
					
					Log.w(TAG, "current scale is smaller than max scale, can be more larger");
					
					gallery.detailView.animateZoom(gallery.maxScale, gallery.detailView.getScreenWidth()/2, gallery.detailView.getScreenHeight()/2, 200f);
					gallery.handler.postDelayed(new ZoomCheckAfterMax(GalleryGestureListener.this), 250);
					
				// already at the largest scale, reset directly to INITIAL scale
				}else{
					Log.w(TAG, "reset bitmap to initial state");
					
					gallery.detailView.animateZoom(gallery.detailView.getFitScale(), gallery.detailView.getScreenWidth()/2, gallery.detailView.getScreenHeight()/2, 200f);
					gallery.scrollAllowed = true;						
				}
				
			}
        }
		return super.onDoubleTap(e);
	}
	
	@Override
	public final void onLongPress(final MotionEvent e) {
		Log.e(TAG, "detail view long pressed");
		final View currentView = gallery.getDetailView();
		if (currentView instanceof DetailView) {
			gallery.detailView = (DetailView) currentView;
			
			Toast.makeText(gallery.context, "Image Source: " + gallery.detailView.getLabel(), Toast.LENGTH_SHORT).show();
		}
		super.onLongPress(e);
	}
	
	@Override
	public final boolean onSingleTapConfirmed(MotionEvent e) {
		Log.e(TAG, "single tap");
		
		// setSaving runs before the message is sent, so further single taps are ignored while
		// isSaving stays true.
		if (!ImageDetailActivity.isSaving()) {
			
			ImageDetailActivity.setSaving();
			
			// The message code depends only on whether the detail activity reports itself visible.
			if (!ImageDetailActivity.isVisible()) {
	    		gallery.handler.sendMessage(gallery.handler.obtainMessage(2));
			} else {
				gallery.handler.sendMessage(gallery.handler.obtainMessage(3));
			}
		}
		
		return super.onSingleTapConfirmed(e);
	}
}
