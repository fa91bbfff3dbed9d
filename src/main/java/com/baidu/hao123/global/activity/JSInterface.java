/*
 * JavaScript bridge whose two methods only post a back or refresh task to the owning
 * NewsOriginActivity's handler, so the work runs through that handler rather than inside the
 * script call.
 */
package com.baidu.hao123.global.activity;

import android.webkit.JavascriptInterface;

public final class JSInterface {
    final NewsOriginActivity activity;

    public JSInterface(NewsOriginActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public final void errBack() {
        activity.handler.post(new NewsOriginBackTask(this));
    }

    @JavascriptInterface
    public final void errReflesh() {
        activity.handler.post(new NewsOriginRefreshTask(this));
    }
}
