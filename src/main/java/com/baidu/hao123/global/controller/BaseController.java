package com.baidu.hao123.global.controller;

/**
 * Base class for controllers.
 */
public class BaseController {

    /** The context. */
    protected android.content.Context context = null;
    /** The handler. */
    protected android.os.Handler handler = null;

    /**
     * Constructor.
     * @param context the context.
     * @param handler the handler.
     */
    protected BaseController(final android.content.Context context, final android.os.Handler handler) {
        // Tasks call owner.handler directly on their own threads, so a null handler makes every
        // result fail.
        this.context = context;
        this.handler = handler;
    }
}
