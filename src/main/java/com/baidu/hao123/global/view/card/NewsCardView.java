/*
 * Shows a news card in one of two layouts, chosen by the card span. With span 2 it runs a title
 * ticker: updateNewsTicker shows a title and queues NEWS_MSG_UPDATE again after 600 ms to
 * NewsHandler, which calls it back, so the loop keeps going until recycle removes the message.
 * Titles come from NewsActivity's cached list, or from NewsLoadTask on a worker thread, which
 * replaces newsList and posts message 1. Any other span shows a category name and icon instead.
 * onTouch stores the touch x that onClick later reads to choose between the category list and the
 * detail screen of the shown title.
 */
package com.baidu.hao123.global.view.card;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.R;
import com.baidu.hao123.global.activity.NewsActivity;
import com.baidu.hao123.global.activity.NewsDetailActivity;
import com.baidu.hao123.global.config.AppConfig;
import com.baidu.hao123.global.log.UserLogStats;
import com.baidu.hao123.global.lib.pagedraggrid.CardInfo;
import com.baidu.hao123.global.model2.RecordData;
import com.baidu.hao123.global.util.Logger;
import com.baidu.hao123.global.view.EllipsizingTextView;

import java.util.Vector;

public final class NewsCardView extends BaseCard implements View.OnTouchListener, ViewSwitcher.ViewFactory {
    private static final int NEWS_MSG_INTERVAL_TIME = 1500;
    static final int NEWS_MSG_UPDATE = 10007;
    private static final int TITLE_MAX_LINES = 4;
    private View commonNewsCard;
    private View quickdialNewsLayout;
    private View leftLayout;
    private TextView categoryText;
    private ImageView categoryIcon;
    String category;
    private int categoryIndex;
    private ImageView loadingImage;
    /**
     * Replaced as a whole, not appended to: by the constructor from the cache, or by NewsLoadTask
     * from its worker thread before it posts message 1.
     */
    Vector newsList;
    protected Handler handler;
    String pageSize;
    private static TypedArray iconArray;
    private static String[] categories = null;
    /**
     * Static, so every ticker card in the process advances and wraps the same position. It holds
     * the index of the next title to show, one past the visible one.
     */
    private static int newsIndex = 0;
    private TextSwitcher titleSwitcher;
    private FrameLayout.LayoutParams layoutParams;
    private double touchX;
    private long lastSwitchTime;
    /**
     * Upper bound on the titles cycled through. It starts at 10 and is lowered to the list size
     * when there are fewer items, e.g. 7 items give a count of 7.
     */
    int newsCount;
    private final int messageDelayMs;
    private final int switchIntervalMs;

    public NewsCardView(ViewGroup parent, LayoutInflater inflater, CardInfo card) {
        super(parent, inflater, R.layout.news_card, card);
        this.newsCount = 10;
        this.newsList = new Vector();
        this.touchX = 0.0;
        this.messageDelayMs = 600;
        this.switchIntervalMs = NEWS_MSG_INTERVAL_TIME;
        this.lastSwitchTime = 0;
        this.category = null;
        this.categoryIndex = 1;
        this.pageSize = "30";
        this.handler = new NewsHandler(this);
        this.commonNewsCard = this.view.findViewById(R.id.common_news_card);
        this.quickdialNewsLayout = this.view.findViewById(R.id.quickdial_news_layout);
        this.loadingImage = (ImageView) this.view.findViewById(R.id.loading_image);
        this.quickdialNewsLayout.setTag(this);
        this.category = this.cardData.getSpecificKey();
        Logger.error("NewsCardView", "category: " + this.category);
        Logger.error("NewsCardView", "new list size=" + NewsActivity.getNewsList().size());
        // Only span-2 cards get the ticker. layoutParams must be set before setFactory, because
        // setFactory calls makeView, which applies those params to each new title view.
        if (this.cardData.getSpan() == 2) {
            this.layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            this.leftLayout = this.view.findViewById(R.id.quickdial_news_left_layout);
            this.view.setOnTouchListener(this);
            this.titleSwitcher = (TextSwitcher) this.view.findViewById(R.id.quickdial_news_title);
            this.titleSwitcher.setFactory(this);
            this.newsList = NewsActivity.getCachedNews();
            // With cached items the ticker starts at once. Otherwise the loading image stays up
            // until NewsLoadTask posts message 1.
            if (this.newsList != null && this.newsList.size() > 0) {
                if (this.newsList.size() < this.newsCount) {
                    this.newsCount = this.newsList.size();
                }
                updateNewsTicker(this.handler);
                return;
            }
            this.loadingImage.setVisibility(View.VISIBLE);
            this.quickdialNewsLayout.setVisibility(View.GONE);
            new Thread(new NewsLoadTask(this)).start();
            return;
        }
        this.commonNewsCard.setVisibility(View.VISIBLE);
        initCategoryView();
    }

    private static void openCategory(String category) {
        Intent intent = new Intent(Hao123App.getMainActivity(), NewsActivity.class);
        intent.putExtra("category", category);
        Hao123App.getMainActivity().startActivity(intent);
    }

    /**
     * Searches the configured categories from index 1, so entry 0 is never matched, and uses the
     * match position minus one as the icon index. E.g. a match at categories[3] takes icon 2, and
     * no match leaves categoryIndex at 1 and uses icon 0.
     */
    private void initCategoryView() {
        iconArray = AppConfig.getInstance().getNewsCategoryIcons();
        categories = AppConfig.getInstance().getNewsCategories();
        int categoriesLength = categories.length;
        for (int i = 1; i < categoriesLength; i++) {
            if (this.category.equals(categories[i])) {
                this.categoryIndex = i;
                break;
            }
        }
        this.categoryText = (TextView) this.view.findViewById(R.id.news_category);
        this.categoryText.setText(this.category);
        this.categoryIcon = (ImageView) this.view.findViewById(R.id.news_icon);
        this.categoryIcon.setImageResource(iconArray.getResourceId((this.categoryIndex - 1), 0));
    }

    /**
     * Runs once per 600 ms tick. newsIndex wraps to 0 once it reaches newsCount. A switch needs
     * more than 1500 ms since the last one, so after a switch at 0 the ticks at 600 and 1200 ms
     * pass and the one at about 1800 ms switches, roughly every third tick.
     */
    public final void updateNewsTicker(Handler handler) {
        // With an empty list, nothing is shown and the list is looked at again after 600 ms.
        if (this.newsList.size() == 0) {
            handler.sendEmptyMessageDelayed(NEWS_MSG_UPDATE, 600L);
            return;
        }

        this.loadingImage.setVisibility(View.GONE);
        this.quickdialNewsLayout.setVisibility(View.VISIBLE);
        if (newsIndex >= this.newsCount) {
            newsIndex = 0;
        }

        // Shows the next title only once the switch interval has passed
        long now = System.currentTimeMillis();
        if (this.titleSwitcher != null && newsIndex < this.newsCount) {
            if (now - this.lastSwitchTime > NEWS_MSG_INTERVAL_TIME) {
                this.lastSwitchTime = now;
                final String text = ((RecordData) this.newsList.get(newsIndex)).getTextB();
                this.titleSwitcher.setText(text);
                // The tag keeps the index of the visible title; onClick works it out from
                // newsIndex instead.
                this.titleSwitcher.setTag(Integer.valueOf(newsIndex));
                newsIndex++;
            }
        }
        handler.sendEmptyMessageDelayed(NEWS_MSG_UPDATE, 600L);
    }

    /**
     * The ticker stops with the card.
     */
    @Override
    public final void recycle() {
        super.recycle();
        handler.removeMessages(NEWS_MSG_UPDATE);
    }

    @Override
    public final View makeView() {
        final EllipsizingTextView titleView = new EllipsizingTextView(this.context);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setLayoutParams(this.layoutParams);
        titleView.setMaxLines(TITLE_MAX_LINES);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Hao123App.appContext.getResources().getDimensionPixelSize(R.dimen.news_card_title_font_size));
        titleView.setTextColor(Color.WHITE);
        titleView.setBackgroundColor(15304759);
        return titleView;
    }

    @Override
    public final void onClick(View view) {
        int index = 0;
        // The category list opens while the loading image or the category layout is visible, so a
        // tap before news arrives still leads somewhere.
        if (this.commonNewsCard.getVisibility() == View.VISIBLE || this.loadingImage.getVisibility() == View.VISIBLE) {
            Logger.debug("NewsCardView", "go to news list");
            openCategory(this.category);
        }

        if (this.quickdialNewsLayout.getVisibility() == View.VISIBLE) {
            // A touch on the left part opens the list, elsewhere the title shown last
            int width = this.leftLayout.getWidth();
            // touchX holds the x of the last touch event of this gesture, stored by onTouch before
            // the click fires.
            if (this.touchX < width) {
                Logger.debug("NewsCardView", "go to hot news list, category: " + this.category);
                openCategory(this.category);
            } else {
                // One step back from newsIndex gives the visible title, e.g. newsIndex 3 opens
                // item 2. At 0 (just wrapped), the last of the newsCount titles is used.
                index = newsIndex;
                if (index > 0) {
                    index--;
                } else if (index == 0) {
                    index = this.newsCount - 1;
                }

                // If newsCount is 0, index becomes -1 and this check skips the detail screen.
                if (index >= 0 && index < this.newsList.size()) {
                    Intent intent = new Intent(Hao123App.getMainActivity(), NewsDetailActivity.class);
                    if (index >= 0) {
                        intent.putExtra("index", index);
                        ((RecordData) this.newsList.get(index)).markFlagged();
                    }
                    intent.putExtra("category", this.category);
                    Hao123App.getMainActivity().startActivity(intent);
                }
            }
        }
        // The statistics event is recorded on every click, whichever branch ran.
        UserLogStats.record(118);
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        this.touchX = event.getX();
        int action = event.getAction();
        if (this.quickdialNewsLayout.getVisibility() == View.VISIBLE) {
            final int width = this.leftLayout.getWidth();
            if (action == MotionEvent.ACTION_DOWN) {
                if (this.touchX < width) {
                    this.leftLayout.setBackgroundResource(R.color.quickdial_item_bg_press_color);
                } else {
                    this.titleSwitcher.setBackgroundResource(R.color.quickdial_item_bg_press_color);
                }
            }

            if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                this.leftLayout.setBackgroundDrawable(null);
                this.titleSwitcher.setBackgroundDrawable(null);
            }
        }
        return false;
    }
}
