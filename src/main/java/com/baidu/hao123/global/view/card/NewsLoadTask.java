/*
 * Fetches news for the card's category off the main thread, page 0 at the card's page size. On
 * success the items are copied into a new Vector on the card before message 1 is posted, so the
 * handler sees them when it runs. A null result is only logged, and the loading image stays
 * visible.
 */
package com.baidu.hao123.global.view.card;

import android.os.Message;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.model.NewsSet;
import com.baidu.hao123.global.network.ApiEngine;
import com.baidu.hao123.global.util.Logger;

import java.util.Vector;

final class NewsLoadTask implements Runnable {
    final NewsCardView owner;

    NewsLoadTask(NewsCardView cardView) {
        this.owner = cardView;
    }

    @Override
    public final void run() {
        NewsSet news = ApiEngine.getInstance(Hao123App.appContext).getNews(this.owner.category, null, this.owner.pageSize, 0);
        if (news != null) {
            this.owner.newsList = new Vector(news.items);
            final Message msg = Message.obtain();
            msg.what = 1;
            this.owner.handler.sendMessage(msg);
            return;
        }
        Logger.error("NewsCardView", "query constellation failed");
    }
}
