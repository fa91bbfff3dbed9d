/*
 * Runnable started by NewsController.queryNews on a new thread that fetches a NewsSet through
 * ApiEngine.getNews and reports to the controller's handler, echoing pn in arg1 of both replies so
 * each reply can be matched to its request.
 */
package com.baidu.hao123.global.controller;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.network.ApiEngine;
import com.baidu.hao123.global.model.NewsSet;
import com.baidu.hao123.global.util.Logger;

final class NewsQueryTask implements Runnable {
    private final String keyword;
    private final String news_source;
    private final String tag;
    private final String channel;
    private final int pn;

    private final com.baidu.hao123.global.controller.NewsController owner;
    NewsQueryTask(
            final com.baidu.hao123.global.controller.NewsController controller,
            final String keyword, final String news_source, final int pn) {
        super();
        this.owner = controller;
        this.keyword = keyword;
        this.news_source = news_source;
        // tag is always null here, so getNews receives a null tag from this task.
        this.tag = null;
        this.channel = null;
        this.pn = pn;
    }

    @Override
    public void run() {
        final ApiEngine engine = ApiEngine.getInstance(Hao123App.appContext);
        final NewsSet data = engine.getNews(keyword, news_source, tag, pn);
        // Success sends what 0 with arg1 pn, arg2 -1 and the set as obj; a null set sends what 1
        // with the same args and no obj. Exceptions from getNews are not caught here.
        if (data != null) {
            owner.handler.sendMessage(
                    owner.handler.obtainMessage(
                            0,
                            pn, -1,  data));
        } else {
            Logger.error("NewsController", "query news failed");
            owner.handler.sendMessage(
                    owner.handler.obtainMessage(
                            1, pn, -1));
        }
    }
}
