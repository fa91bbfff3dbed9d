package com.baidu.hao123.global.controller;

/**
 * Controller whose loaders build a shortcut icon off the calling thread and post it to the handler
 * as message 1.
 */
public final class ShortcutController extends com.baidu.hao123.global.controller.BaseController {

    /**
     * Constructor.
     * @param context the context.
     * @param handler the handler.
     */
    public ShortcutController(final android.content.Context context, final android.os.Handler handler) {
        super(context, handler);
    }

    /**
     * Loads the bitmap from given URL.
     * @param url the URL.
     */
    public final void loadBitmapFromUrl(final String url) {
        // Each call starts its own thread, so results from several calls may arrive in any order.
        new com.baidu.hao123.global.controller.BitmapUrlLoader(this, url).start();
    }

    /**
     * Loads the bitmap from given data.
     * @param data the bytes data.
     */
    public final void loadBitmapFromBytes(final byte[] data) {
        new com.baidu.hao123.global.controller.BitmapBytesLoader(this, data).start();
    }
}
