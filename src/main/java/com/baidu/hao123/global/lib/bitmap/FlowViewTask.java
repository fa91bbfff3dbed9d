package com.baidu.hao123.global.lib.bitmap;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.R;
import com.baidu.hao123.global.view.waterfall.FlowView;

/**
 * Loads the image for one FlowView and sets it on the view itself, with no listener.
 */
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
        // objects[0] is the image key; a null key becomes the string "null".
        this.key = objects[0];
        String str1 = String.valueOf(this.key);
        Bitmap localBitmap1 = null;
        // Block while loading is suspended, unless this task gets cancelled
        synchronized (this.owner.lock) {
            while ((this.owner.cacheDisabled) && (!isCancelled())) {
                try {
                    this.owner.lock.wait();
                } catch (InterruptedException localInterruptedException) {
                }
            }
        }
        // While paused the cache is not read and nothing is fetched, so the placeholder is shown.
        if ((FinalBitmap.memoryCache != null) && (!isCancelled()) && (!this.owner.paused)) {            
			localBitmap1 = FinalBitmap.memoryCache.getBitmap(str1);            
            // A recycled bitmap can't be drawn; removing it forces a fresh fetch.
            if ((localBitmap1 != null) && (localBitmap1.isRecycled())) {
				FinalBitmap.memoryCache.removeBitmap(str1);
            }
        }
        if (((localBitmap1 == null) || (localBitmap1.isRecycled())) && (!isCancelled())
                && (!this.owner.paused)) {
			localBitmap1 = FinalBitmap.loadBitmap(this.owner, str1, this.request);            
        }
        Bitmap localBitmap2 = localBitmap1;
        // Every non-null result is stored, cache hits included.
        if ((localBitmap2 != null) && (FinalBitmap.memoryCache != null)) {                           
			FinalBitmap.memoryCache.putBitmap(str1, localBitmap2);            
        }
        return localBitmap2;
    }

    protected final Bitmap doInBackground(Object... objects)
    {
        return decodeBitmap(objects);
    }

    /**
     * Wakes tasks waiting on the lock so they re-check isCancelled.
     */
    protected final void onCancelled(Bitmap paramBitmap) {
        super.onCancelled(paramBitmap);
        synchronized (this.owner.lock) {
            this.owner.lock.notifyAll();
        }
    }

    protected final void onPostExecute(Bitmap bmp) {
        // Cancelled or paused tasks fall through to the placeholder.
        if ((isCancelled()) || (this.owner.paused)) {
            bmp = null;
    	}
    	
    	if(bmp != null){
    		// A loaded image fills the view; the placeholder is centred on the list background
    		// color.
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
