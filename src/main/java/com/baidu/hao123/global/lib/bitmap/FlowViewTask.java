/*
 * Fetches the image for a single FlowView off the UI thread, then displays it or a default image
 * once done. Loading is held back while the owner's cacheDisabled flag is set. The shared memory
 * cache is consulted under the plain key, with FinalBitmap.loadBitmap as the fallback, and any
 * result is cached again. If the task was cancelled or the owner paused, the placeholder is shown
 * instead.
 */
package com.baidu.hao123.global.lib.bitmap;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.R;
import com.baidu.hao123.global.view.waterfall.FlowView;

final class FlowViewTask extends AsyncTask<Object, Void, Bitmap> {
    private final DisplayConfig request;
    private FlowView flowView;
    
    final FinalBitmap owner;
    private Object key;

    public FlowViewTask(FinalBitmap owner, DisplayConfig request,  FlowView flowView){
        this.owner = owner;
        this.request = request;
        this.flowView = flowView;
    }

    private Bitmap decodeBitmap(Object... objects)
    {
        this.key = objects[0];
        String key = String.valueOf(this.key);
        Bitmap bitmap = null;
        // Block while loading is suspended, unless this task gets cancelled
        synchronized (this.owner.lock) {
            // A loop is needed since wakeups from notifyAll can come while the flag is still set;
            // a cancelled task breaks out.
            while ((this.owner.cacheDisabled) && (!isCancelled())) {
                try {
                    this.owner.lock.wait();
                } catch (InterruptedException e) {
                }
            }
        }
        if ((FinalBitmap.memoryCache != null) && (!isCancelled()) && (!this.owner.paused)) {            
			bitmap = FinalBitmap.memoryCache.getBitmap(key);            
            // Removing a recycled entry forces the load below instead of handing an unusable
            // bitmap to the view.
            if ((bitmap != null) && (bitmap.isRecycled())) {
				FinalBitmap.memoryCache.removeBitmap(key);
            }
        }
        if (((bitmap == null) || (bitmap.isRecycled())) && (!isCancelled())
                && (!this.owner.paused)) {
			bitmap = FinalBitmap.loadBitmap(this.owner, key, this.request);            
        }
        if ((bitmap != null) && (FinalBitmap.memoryCache != null)) {                           
			FinalBitmap.memoryCache.putBitmap(key, bitmap);            
        }
        return bitmap;
    }

    protected final Bitmap doInBackground(Object... objects)
    {
        return decodeBitmap(objects);
    }

    /**
     * Overrides the result-taking variant and calls super, whose default also calls the
     * no-argument onCancelled; then wakes all tasks waiting on the owner's lock.
     */
    protected final void onCancelled(Bitmap bitmap) {
        super.onCancelled(bitmap);
        synchronized (this.owner.lock) {
            this.owner.lock.notifyAll();
        }
    }

    protected final void onPostExecute(Bitmap bmp) {
        if ((isCancelled()) || (this.owner.paused)) {
            bmp = null;
    	}
    	
    	// With a bitmap the view fills itself with it over a transparent background; with none it
    	// shows the centered default image on the list item colour.
    	if(bmp != null){
    		flowView.setBackgroundColor(Hao123App.appContext.getResources().getColor(R.color.transparent));
    		flowView.setScaleType(ImageView.ScaleType.FIT_XY);
    		flowView.setImageBitmap(bmp);
    	} else if(bmp == null){
    		flowView.setBackgroundColor(Hao123App.appContext.getResources().getColor(R.color.pictures_list_item_bg_color));
    		flowView.setScaleType(ImageView.ScaleType.CENTER);
    		flowView.setImageResource(R.drawable.img_default);
    	}
    }
}
