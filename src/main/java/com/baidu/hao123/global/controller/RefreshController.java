package com.baidu.hao123.global.controller;

public final class RefreshController extends com.baidu.hao123.global.controller.BaseController {

    /**
     * Constructor.
     * @param context the context.
     * @param handler the handler.
     */
    public RefreshController(final android.content.Context context, final android.os.Handler handler) {
        super(context, handler);
    }

    /**
     * Schedule to refresh.
     */
    public final void scheduleRefresh() {
        // Message 5 is posted after 100 ms; repeated calls queue repeated messages because none
        // are removed.
        handler.sendEmptyMessageDelayed(5, 100L);
    }
}
