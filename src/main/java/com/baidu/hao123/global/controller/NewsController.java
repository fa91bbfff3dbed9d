package com.baidu.hao123.global.controller;

/**
 * Starts news queries on new threads; NewsQueryTask reports back through this controller's
 * handler.
 */
public final class NewsController extends com.baidu.hao123.global.controller.BaseController {

    /**
     * Constructor.
     * @param context the context.
     * @param handler the handler.
     */
    public NewsController(final android.content.Context context, final android.os.Handler handler) {
        super(context, handler);
    }

    /**
     * Asynchronously query news as per the given query information.
     * @param keyword the keyword.
     * @param news_source the news source.
     * @param pn the page number.
     */
    public final void queryNews(final String keyword, final String news_source, final int pn) {
        // Each call gets its own thread, so pages can come back out of order; the page number
        // travels in arg1.
        new Thread(
                new com.baidu.hao123.global.controller.NewsQueryTask(this, keyword, news_source, pn)
                ).start();
    }
}
