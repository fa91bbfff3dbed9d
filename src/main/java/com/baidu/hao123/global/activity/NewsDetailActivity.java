/*
 * Pages through news records in a ViewPager of NewsdetailFragments, starting at the record tapped
 * in the list. readIntent picks NewsActivity's cachedNews for the first category or its newsList
 * otherwise, and collects each record's getTextE and getTextG URLs from the "index" extra to the
 * end; initPager then builds one fragment per record, or a single blank page when there are none.
 * The pager adapter, page listener and relayoutRetry are given this activity and share fragments,
 * pageCount and currentIndex. On later starts onStart closes the screen offline or reloads the
 * current page once setPendingReload was called.
 */
package com.baidu.hao123.global.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.baidu.hao123.global.R;
import com.baidu.hao123.global.config.AppConfig;
import com.baidu.hao123.global.fragment.NewsdetailFragment;
import com.baidu.hao123.global.model2.RecordData;
import com.baidu.hao123.global.util.LocaleUtil;
import com.baidu.hao123.global.util.Logger;
import com.baidu.hao123.global.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class NewsDetailActivity extends NewsBaseFragmentActivity {

    /**
     * Position in the source list of the first page; getCurrentTitle adds it to currentIndex to
     * find a page's record.
     */
    private int startIndex = 0;
    List<NewsdetailFragment> fragments = new ArrayList<NewsdetailFragment>();
    NewsDetailPagerAdapter pagerAdapter = null;
    private ViewPager viewPager = null;
    float pageOffset = -1;
    int currentIndex = 0;
    private String[] categories = null;
    private List transcodedUrls = new ArrayList();
    private List originUrls = new ArrayList();
    /**
     * Overwritten by readIntent before initPager reads it.
     */
    int pageCount = 10;
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this instance, so an
     * older instance's destroy leaves a newer one in place.
     */
    public static NewsDetailActivity instance;
    Handler handler = null;
    boolean needReload = false;
    private boolean firstStart = true;
    private boolean pendingReload = false;
    private String category;
    int lastIndex = 0;

    final void showFragment(int index) {
        if ((index >= 0) && (index < pageCount)) {
            ((NewsdetailFragment) fragments.get(index)).checkOriginButton();
        } else {
            Logger.error("NewsDetailActivity", "show origin, IndexOutOfBounds");
        }
    }

    /**
     * Reset the pages next to the given one
     */
    static void resetNeighborPages(NewsDetailActivity activity, int index) {
        // Index 0 resets only page 1, the last index only the page before it, any other both
        // neighbours; e.g. with 5 pages, index 4 resets page 3. Needs at least two pages, since
        // index 0 always reads index 1.
        if (index == 0) {
            ((NewsdetailFragment) activity.fragments.get(index + 1)).resetState();
        } else if (activity.pageCount - 1 == index) {
            ((NewsdetailFragment) activity.fragments.get(index - 1)).resetState();
        } else {
            ((NewsdetailFragment) activity.fragments.get(index + 1)).resetState();
            ((NewsdetailFragment) activity.fragments.get(index - 1)).resetState();
        }
    }

    /**
     * Initialize pager of ViewPager
     */
    private void initPager() {
        viewPager = (ViewPager) findViewById(R.id.news_viewpager);

        viewPager.setPageMarginDrawable(R.drawable.bg_page_margin);
        viewPager.setPageMargin((int) ScreenUtil.dpToPx(8));

        // With no records, a single blank asset page is added while pageCount stays 0, so the
        // bound checks in showFragment and stopFragment reject every index.
        if (pageCount == 0) {
            Logger.error("NewsDetailActivity", "got nothing");
            NewsdetailFragment fragment = new NewsdetailFragment(this, 0,
                    "file:///android_asset/web/blank.html", "none");
            fragments.add(fragment);
        } else {
            // Fragment i shows list record startIndex + i through the URLs readIntent stored at
            // position i.
            for (int i = 0; i < pageCount; i++) {
                NewsdetailFragment fragment = new NewsdetailFragment(this, i,
                        (String) transcodedUrls.get(i), (String) originUrls.get(i));

                fragments.add(fragment);
            }
        }

        pagerAdapter = new NewsDetailPagerAdapter(this, getSupportFragmentManager());

        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new NewsDetailPageListener(this));
        // currentIndex is 0 after readIntent, so the pager opens on page 0, which is the tapped
        // record.
        viewPager.setCurrentItem(currentIndex);
    }

    /**
     * Read Intent info from main activity
     */
    private void readIntent() {
        Vector newsList;
        if (getIntent() == null) {
            Logger.error("NewsDetailActivity",
                    "activity may be recycled by system, getIntent is NULL");
            finish();
        }
        // Index of the tapped record in the source list, 0 when the extra is missing.
        startIndex = getIntent().getIntExtra("index", 0);
        Logger.debug("NewsDetailActivity", "current item=" + startIndex);
        currentIndex = 0;

        category = getIntent().getStringExtra("category");

        Logger.info("NewsDetailActivity", "category: " + category);

        // The first category reads cachedNews, which NewsActivity fills in onPause; other
        // categories read its live newsList.
        if (category.equals(categories[0])) {
            newsList = NewsActivity.getCachedNews();
        } else {
            newsList = NewsActivity.getNewsList();
        }

        if (newsList == null || newsList.size() == 0) {
            Logger.error("NewsDetailActivity",
                    "activity may be recycled by system, getNewsList is NULL");
            // finish does not end onCreate, so initPager still runs next, and pageCount 0 makes it
            // build the blank page.
            finish();
            pageCount = 0;
            return;
        }

        // Repackage load URLs
        pageCount = newsList.size() - startIndex;
        Logger.debug("NewsDetailActivity", "page count=" + pageCount);
        for (int i = 0; i < pageCount; i++) {
            transcodedUrls.add(((RecordData) newsList.get(startIndex + i)).getTextE());
            originUrls.add(((RecordData) newsList.get(startIndex + i)).getTextG());
        }
        Logger.debug("NewsDetailActivity", "transcoded: " + transcodedUrls
                + " origin: " + originUrls);
    }

    /**
     * Reload transcoded url for current news page
     */
    final void reloadCurrent() {
        ((NewsdetailFragment) fragments.get(currentIndex)).initWebView();
    }

    public final void closeActivity() {
        finish();
    }

    public final void onPageSelected(int position) {
        // Positions outside 0..pageCount-1 are ignored unless pageCount is 0; the method then acts
        // only if position already equals currentIndex, so the caller must store the new index
        // first.
        if (!(position >= 0 && position < pageCount || pageCount == 0)) {
            return;
        }
        if (position != this.currentIndex) {
            return;
        }
        try {
            ((NewsdetailFragment) fragments.get(currentIndex)).setNetworkRetry();
            ((NewsdetailFragment) fragments.get(currentIndex)).initWebView();
        } catch (NullPointerException e) {
            // A null pointer closes the screen; any other failure is only logged, and the height
            // check below still runs.
            Logger.error("NewsDetailActivity", e.getMessage());
            finish();
        } catch (Exception e) {
            Logger.error("NewsDetailActivity", e.getMessage());
        }

        if (currentIndex >= 0) {
            // check webview layout
            int height = 0;
            height = ((NewsdetailFragment) fragments.get(currentIndex)).getWebViewHeight();
            Logger.error("NewsDetailActivity", "webview height=" + height);

            // A zero height means the web view has no size yet: relayoutRetry is posted after 100
            // ms and needReload is set; otherwise showFragment runs checkOriginButton.
            if (height == 0) {
                Logger.error("NewsDetailActivity", "layout exception");
                handler.postDelayed(relayoutRetry, 100);
                needReload = true;
            } else {
                showFragment(currentIndex);
            }
        }
    }

    public final void exitWithAnimation() {
        finish();
        // Applied right after finish: no enter animation and news_detail_exit for the leaving
        // screen.
        overridePendingTransition(0, R.anim.news_detail_exit);
    }

    /**
     * Mark the page at the given index as finished
     */
    public final void stopFragment(int index) {
        if ((index >= 0) && (index < pageCount)) {
            ((NewsdetailFragment) fragments.get(index)).setPageFinished();
        }
    }

    /**
     * Mark that the current page is to be reloaded on the next start.
     */
    public final void setPendingReload() {
        // Read and cleared by onStart when the screen returns with a network.
        pendingReload = true;
    }

    /**
     * Return total count of pages
     * 
     * @return Total count of pages
     */
    public final int getPageCount() {
        return pageCount;
    }

    public final String getCurrentTitle() {
        // Page index plus startIndex gives the list position, e.g. page 2 opened at index 5 reads
        // record 7's getTextB; the list is chosen again from the intent's category.
        int index = currentIndex + startIndex;
        Vector newsList;

        String currentCategory = this.getIntent().getStringExtra("category");
        if (currentCategory.equals(categories[0])) {
            newsList = NewsActivity.getCachedNews();
            return ((RecordData) newsList.get(index)).getTextB();
        } else {
            newsList = NewsActivity.getNewsList();
            return ((RecordData) newsList.get(index)).getTextB();
        }
    }

    public final void returnToList() {
        Intent intent = new Intent(this, NewsActivity.class);
        intent.putExtra("category", category);
        intent.putExtra("index", startIndex);
        // CLEAR_TOP removes activities above an existing NewsActivity in the task before it
        // receives the category and index extras.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Retries the layout of the current page.
     */
    Runnable relayoutRetry = new NewsDetailScrollTask(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            Logger.warn("NewsDetailActivity", "re-start from being killed by system");
        } else {
            Logger.warn("NewsDetailActivity", "start normally");
        }

        super.onCreate(savedInstanceState);

        instance = this;

        this.setContentView(R.layout.activity_newsdetail);

        Logger.info("NewsDetailActivity", "onCreate");

        handler = new Handler();

        // The locale is applied before config is read and fragments are created; onResume applies
        // it again.
        LocaleUtil.applySavedLocale();

        // Get config
        categories = AppConfig.getInstance().getNewsCategories();

        // readIntent needs categories already loaded and must precede initPager, which builds
        // pages from pageCount and the collected URLs.
        readIntent();

        initPager();
    }

    @Override
    protected void onDestroy() {
        Logger.info("NewsDetailActivity", "onDestroy");
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.info("NewsDetailActivity", "onKeyDown");
        // Return to the news list on back key
        int action = event.getAction();
        switch (action) {
            case KeyEvent.ACTION_DOWN:
                // Back on key-down opens the list and then finishes; the event is still passed to
                // super afterwards.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    returnToList();
                    finish();
                }
                break;
            case KeyEvent.ACTION_UP:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        Logger.info("NewsDetailActivity", "onPause");
        super.onPause();
    }

    @Override
    protected void onResume() {
        Logger.info("NewsDetailActivity", "onResume");
        LocaleUtil.applySavedLocale();
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Logger.info("NewsDetailActivity", "onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        Logger.info("NewsDetailActivity", "onStart");

        // In case onStart() being called in initialization of the activity at first
        if (firstStart) {
            // The first onStart follows onCreate, which has just built the pager, so nothing is
            // rechecked.
            firstStart = false;
        } else {
            ConnectivityManager conMan = (ConnectivityManager) getSystemService(
                    Context.CONNECTIVITY_SERVICE);

            boolean isNetworkAvailable = conMan.getActiveNetworkInfo() != null ? conMan
                    .getActiveNetworkInfo().isAvailable() : false;

            // On later starts without a network the screen closes; with one, a pending reload
            // reloads the current page, or closes the screen if it only holds the blank page.
            if (isNetworkAvailable) {
                if (pendingReload) {
                    if (pageCount != 0) {
                        reloadCurrent();
                        pendingReload = false;
                    } else {
                        finish();
                    }
                }
            } else {
                finish();
            }
        }

        super.onStart();
    }

    @Override
    protected void onStop() {
        Logger.info("NewsDetailActivity", "onStop");
        super.onStop();
    }

}
