/*
 * Callbacks for an image load: start, success with the bitmap, or failure with its reason.
 */
package com.a.a.b.display;

import android.graphics.Bitmap;

public abstract interface LoadingListener {

    public abstract void onLoadingStarted();

    public abstract void onLoadingComplete(Bitmap loadedBitmap);

    public abstract void onLoadingFailed(FailReason failReason);
}
