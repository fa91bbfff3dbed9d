package com.baidu.hao123.global.controller;

public final class ProgressController extends com.baidu.hao123.global.controller.BaseController {
    
    /**
     * Constructor.
     * @param context the context.
     * @param handler the handler.
     */
    public ProgressController(final android.content.Context context, final android.os.Handler handler) {
        super(context, handler);
    }

    /**
     * Send the start message.
     */
    public final void sendStartMessage() {
        // Message 1 is posted immediately, with no delay and no payload.
        handler.sendEmptyMessage(1);
    }
}
