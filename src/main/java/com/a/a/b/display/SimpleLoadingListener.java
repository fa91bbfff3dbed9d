/*
 * LoadingListener whose final methods ignore every event, for callers that need a listener but no
 * reaction.
 */
package com.a.a.b.display;

import android.graphics.Bitmap;

public final class SimpleLoadingListener implements LoadingListener {

    @Override
    public final void onLoadingStarted() {
    }

    @Override
    public final void onLoadingComplete(Bitmap loadedBitmap) {
    }

    @Override
    public final void onLoadingFailed(FailReason failReason) {
    }
}
