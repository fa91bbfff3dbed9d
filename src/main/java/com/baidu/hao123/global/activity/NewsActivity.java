/*
 * Shows a pull-to-refresh list of news records for the category in the launching intent, switching
 * between a loading page, an error page and the list. Records live in the static newsList, which
 * NewsDetailActivity reads by index; for the first category they are also copied into the static
 * cachedNews on pause and reused by the next onCreate. loadNews and onPullDown set loadState to 1
 * or 2 and query NewsController, built with messageHandler, using a null cursor or the last or
 * first item's getTextA. onNewsLoaded and onNewsRefreshed merge the returned NewsSet, and
 * resetLoadState must run before another query is accepted.
 */
package com.baidu.hao123.global.activity;

import android.app.Activity;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.R;
import com.baidu.hao123.global.config.AppConfig;
import com.baidu.hao123.global.controller.NewsController;
import com.baidu.hao123.global.model.NewsSet;
import com.baidu.hao123.global.model2.RecordData;
import com.baidu.hao123.global.network.NetworkClient;
import com.baidu.hao123.global.util.CustomDialog;
import com.baidu.hao123.global.util.Logger;
import com.baidu.hao123.global.view.PullListener;
import com.baidu.hao123.global.view.PullToRefreshListView;

import java.util.Vector;

/**
 * News list activity
 */
public class NewsActivity extends BaseActivity implements View.OnClickListener,
        ActionCallback, PullListener {

    /**
     * Cache for stored news of the first category
     */
    private static Vector cachedNews = new Vector(150);
    /**
     * Keep the news lists of current category
     */
    static Vector newsList = new Vector(150);
    /**
     * Current selected category of news
     */
    String category = "Hot news";
    /**
     * Controller for loading news
     */
    private NewsController newsLoader = null;
    /**
     * Resources of application
     */
    Resources resources = null;
    /**
     * The news icon
     */
    private Drawable newsIcon = null;
    /**
     * Customized news list view
     */
    PullToRefreshListView newsListView = null;
    /**
     * News list view Adapter
     */
    NewsListAdapter newsAdapter = null;
    /**
     * To receive the information of network state change
     */
    private NewsNetworkReceiver networkReceiver = new NewsNetworkReceiver(this);
    /**
     * Initial view of home page
     */
    private View homeLoadingPage = null;
    /**
     * The loading image displayed in center of home page
     */
    private View loadingImage = null;
    /**
     * The reloading page
     */
    private View reloadPage = null;
    /**
     * Rotate animation for loading page
     */
    private Animation loadingAnimation = null;
    /**
     * Categories of news
     */
    private String[] categories = null;
    /**
     * Category icons
     */
    private TypedArray categoryIcons = null;
    /**
     * State of news data loading: -1 not started, 0 idle, 1 loading more, 2 refreshing
     */
    int loadState = -1;
    /**
     * If the last news on the list displayed on the screen
     */
    boolean endReached = false;
    /**
     * News loaded so far reach the end of category
     */
    boolean noMoreNews = false;
    /**
     * Force refresh all news displayed on the list
     */
    boolean forceReplace = false;
    /**
     * Handler for loading news data
     */
    protected Handler messageHandler = new NewsHandler(this);

    /**
     * Show dialog for network setting
     */
    private void showNetworkDialog(Activity activity) {
        // Create a custom dialog builder
        CustomDialog dialog = new CustomDialog(activity);

        dialog.setButtons(R.string.network_dialog_title,
                R.string.network_dialog_message,
                R.string.network_dialog_positive, new NewsSettingsClickListener(this, dialog),
                R.string.network_dialog_negative, new NewsRetryClickListener(this, dialog));
    }

    /**
     * Besides onCreate, this is the only place loadState returns to 0; until it runs, loadNews and
     * onPullDown drop every request, since neither merge method below resets it.
     */
    static void resetLoadState(NewsActivity activity) {
        activity.loadState = 0;
    }

    /**
     * Handle the result of loading more news
     */
    static void onNewsLoaded(NewsActivity activity, NewsSet response) {
        // Three cases: a null response, a response with null items, and a list of items; loadState
        // is left as it is in each.
        if (response != null) {
            if (response.items == null) {
                Toast.makeText(activity, R.string.weak_signal, Toast.LENGTH_SHORT).show();
                // With nothing loaded, the whole screen becomes the error page; with items already
                // shown, only the footer switches to state 8 and the list stays.
                if (newsList.size() <= 0) {
                    activity.showErrorState();
                } else {
                    activity.newsListView.setFooterState(8);
                }
            } else {
                // Drop the first item if it is the same as the last one on the list
                if (newsList.size() > 0 && response.items.size() > 0
                        && NewsSet.isSameImage((RecordData) response.items.get(0),
                        (RecordData) newsList.lastElement())) {
                    // Example: the list ends in record X and the response is [X, Y, Z] with
                    // isSameImage true for X; X is removed and only Y and Z are appended.
                    response.items.remove(0);
                }
                // Also reached when the dropped duplicate was the only record returned, e.g. a
                // response [X] against a list ending in X.
                if (response.items.size() <= 0) {
                    Logger.warn("NewsActivity", "no more news");
                    if (newsList.size() <= 0) {
                        activity.showErrorState();
                    } else if (activity.noMoreNews) {
                        activity.newsListView.setFooterState(-1);
                    } else {
                        activity.newsListView.setFooterState(9);
                    }
                } else {
                    Logger.warn("NewsActivity", "keep loading");
                    newsList.addAll(response.items);
                    activity.showListState();
                    activity.newsAdapter.notifyDataSetChanged();
                    activity.newsListView.setFooterState(10);
                    // True only when the list was empty before this batch: an empty list plus 5
                    // records gives 5 == 5, so position 1 is selected; a first batch of one record
                    // leaves the selection alone.
                    if (newsList.size() == response.items.size() && response.items.size() > 1) {
                        Logger.debug("NewsActivity", "start...");
                        activity.newsListView.setSelection(1);
                    }
                }
            }
        } else {
            Logger.error("NewsActivity", "may be no more news");
            if (activity.noMoreNews) {
                activity.newsListView.setFooterState(-1);
            } else {
                activity.newsListView.setFooterState(9);
            }
        }
    }

    /**
     * Swaps in another vector as the cache; onPause and onDestroy then work on that object, and
     * NewsDetailActivity reads it through getCachedNews.
     */
    public static void setCachedNews(Vector news) {
        cachedNews = news;
    }

    /**
     * Handle the result of refreshing news
     */
    static void onNewsRefreshed(NewsActivity activity, NewsSet response) {
        // The pulled header is closed for a failed request (null response) as well.
        activity.newsListView.completeRefresh();
        // A null response only closes the header; null items add the weak-signal toast, and an
        // empty items list changes nothing on screen.
        if (response != null) {
            if (response.items == null) {
                Toast.makeText(activity, R.string.weak_signal, Toast.LENGTH_SHORT).show();
            } else {
                int size = response.items.size();
                if (size > 0) {
                    // The list is emptied first when exactly 40 records arrive or forceReplace or
                    // noMoreNews is set; otherwise, e.g., 3 new records go in front of the
                    // existing ones.
                    if (40 == size || activity.forceReplace || activity.noMoreNews) {
                        newsList.clear();
                    }
                    // Inserting at index 0 puts the refreshed records above the older ones, so the
                    // next onPullDown uses the first of them as its cursor.
                    newsList.addAll(0, response.items);
                    activity.showListState();
                    activity.newsAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Load news data from server
     * 
     * @param cursor
     */
    private void loadNews(String cursor) {
        // In case of start a new loading task while loading
        if (loadState == 1 || loadState == 2) {
            return;
        }

        // Offline, loadState is left unchanged so a later call can try again, and the network
        // dialog is shown in both branches.
        if (!NetworkClient.isNetworkAvailable(this)) {
            if (newsList.size() <= 0) {
                showErrorState();
            } else {
                newsListView.setFooterState(8);
            }

            showNetworkDialog(this);
            return;
        }

        // Marked as loading before the query, so a second pull or reload arriving before
        // resetLoadState is ignored.
        loadState = 1;
        // The cursor is null from onCreate and reloadCategory, or the last item's getTextA from
        // onPullUp; the third argument is 0 here and 1 in onPullDown.
        newsLoader.queryNews(category, cursor, 0);
    }

    /**
     * Returns the live static vector, not a copy: NewsDetailActivity indexes into it, so clearing
     * it in onCreate or onDestroy also changes what that screen reads.
     */
    public static Vector getNewsList() {
        return newsList;
    }

    public static Vector getCachedNews() {
        return cachedNews;
    }

    public static void clearCachedNews() {
        cachedNews.clear();
    }

    static void markEndReached(NewsActivity activity) {
        activity.endReached = true;
    }

    /**
     * To show the loading page
     */
    private void showLoadingState() {
        // Hides the list and starts the spinning image; showErrorState and showListState both stop
        // this animation when they take over.
        newsListView.setVisibility(View.GONE);
        homeLoadingPage.setVisibility(View.VISIBLE);

        loadingImage.setVisibility(View.VISIBLE);
        loadingImage.startAnimation(loadingAnimation);
        reloadPage.setVisibility(View.GONE);
    }

    /**
     * To show the reloading page
     */
    final void showErrorState() {
        newsListView.setVisibility(View.GONE);
        homeLoadingPage.setVisibility(View.VISIBLE);

        loadingImage.setVisibility(View.GONE);
        loadingImage.clearAnimation();
        reloadPage.setVisibility(View.VISIBLE);
    }

    /**
     * To show the news list
     */
    final void showListState() {
        newsListView.setVisibility(View.VISIBLE);

        loadingImage.clearAnimation();
        homeLoadingPage.setVisibility(View.GONE);
    }

    /**
     * Reload current category
     */
    final void reloadCategory() {
        loadNews(null);
    }

    @Override
    public final void invoke() {
        Hao123App.getMainActivity().addCard(1);
    }

    @Override
    public final void onPullDown() {
        Logger.info("NewsActivity", "onRefresh...");
        Logger.debug("NewsActivity", "news list size=" + newsList.size());
        // An empty list makes the pull do nothing, and neither this case nor the busy case below
        // calls completeRefresh; only the offline branch closes the header itself.
        if (newsList.size() > 0) {
            String latestNewsId = ((RecordData) newsList.firstElement()).getTextA();

            if (loadState == 1 || loadState == 2) {
                return;
            }
            if (!NetworkClient.isNetworkAvailable(this)) {
                newsListView.completeRefresh();
                showNetworkDialog(this);
                return;
            }

            // State 2 marks a refresh; the cursor is the first item's getTextA and the query mode
            // is 1.
            loadState = 2;
            newsLoader.queryNews(category, latestNewsId, 1);
        }
    }

    @Override
    public final void onPullUp() {
        Logger.info("NewsActivity", "onLoad...");
        // Loading more starts after the last item's getTextA; with an empty list nothing is
        // requested.
        if (newsList.size() > 0) {
            String lastNewsId = ((RecordData) newsList.lastElement()).getTextA();
            loadNews(lastNewsId);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.click_to_reload_page:
                // The loading page is shown first; if the network is down and the list is empty,
                // loadNews switches straight back to the error page.
                showLoadingState();
                reloadCategory();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.news_main_layout);

        resources = this.getResources();
        newsIcon = resources.getDrawable(R.drawable.icon_news);

        // Get categories
        categories = AppConfig.getInstance().getNewsCategories();
        categoryIcons = AppConfig.getInstance().getNewsCategoryIcons();

        // Starts idle so the first loadNews is accepted; the static newsList, which outlives
        // earlier instances, is then cleared before this category's records are added.
        loadState = 0;
        newsLoader = new NewsController(getApplicationContext(), messageHandler);

        // Initialize news list view
        newsList.clear();
        newsListView = (PullToRefreshListView) findViewById(R.id.news_list);
        newsListView.setRefreshListener(this);
        newsListView.setOnItemClickListener(new NewsItemClickListener(this));
        newsAdapter = new NewsListAdapter(this, this);
        newsListView.setAdapter(newsAdapter);
        newsListView.getViewTreeObserver().addOnGlobalLayoutListener(
                new NewsLayoutListener(this));

        homeLoadingPage = findViewById(R.id.news_home_loading_page);
        loadingImage = findViewById(R.id.loading_image);

        reloadPage = findViewById(R.id.click_to_reload_page);
        reloadPage.setOnClickListener(this);

        loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_rotate);

        // Set default category
        category = this.getIntent().getStringExtra("category");
        // category comes from the "category" extra, which must be present since equals is called
        // on it below and in onPause.
        setMainTitle(category);
        showOkButton(R.drawable.btn_title_add_selector);
        setActionListener(this);

        Logger.error("NewsActivity", "category: " + category);

        // Only the first category may reuse cachedNews, and only when it is non-empty; every other
        // case shows the loading page and fetches with a null cursor.
        if (category.equals(categories[0])) {
            if (cachedNews.size() != 0) {
                newsList.addAll(cachedNews);
                showListState();
                newsAdapter.notifyDataSetChanged();
            } else {
                showLoadingState();
                loadNews(null);
            }
        } else {
            showLoadingState();
            loadNews(null);
        }

        // Register to receive network state change info
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        if (this != null) {
            this.registerReceiver(networkReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (newsList != null) {
            newsList.clear();
        }

        if (cachedNews != null && cachedNews.size() > 60) {
            // Keeps only the first 60 cached records in a new vector; e.g. 150 cached records
            // become 60, so the next first-category onCreate starts from at most 60.
            cachedNews = new Vector(cachedNews.subList(0, 60));
        }

        if (this != null) {
            this.unregisterReceiver(networkReceiver);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Copies the shown list into the cache for the first category; because this runs before an
        // activity started on top is created, NewsDetailActivity reads the current list through
        // getCachedNews.
        if (category.equals(categories[0])) {
            cachedNews.clear();
            cachedNews.addAll(newsList);
        }
    }

}
