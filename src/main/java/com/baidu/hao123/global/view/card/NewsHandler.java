package com.baidu.hao123.global.view.card;

import android.os.Handler;
import android.os.Message;

import com.baidu.hao123.global.activity.NewsActivity;

/**
 * Created in the card's constructor, so messages are handled on that thread. Message 1 comes from
 * NewsLoadTask, NEWS_MSG_UPDATE from the ticker.
 */
final class NewsHandler extends Handler {
    final NewsCardView cardView;

    NewsHandler(NewsCardView cardView) {
        this.cardView = cardView;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // The fetched list goes into NewsActivity's cache only when nothing is cached yet.
                // newsCount is capped to the list size before the ticker starts.
                if (NewsActivity.getCachedNews() == null || NewsActivity.getCachedNews().size() == 0) {
                    NewsActivity.setCachedNews(this.cardView.newsList);
                }

                if (this.cardView.newsList.size() < this.cardView.newsCount) {
                    this.cardView.newsCount = this.cardView.newsList.size();
                }
                this.cardView.updateNewsTicker(this.cardView.handler);
                break;
            case NewsCardView.NEWS_MSG_UPDATE:
                // The ticker's own message: the next step, which queues the one after it.
                this.cardView.updateNewsTicker(this.cardView.handler);
                break;
            default:
                break;
        }
    }
}
