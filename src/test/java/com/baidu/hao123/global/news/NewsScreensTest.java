/*
 * Drives the news screens end to end under Robolectric. It goes from the news card to
 * NewsActivity's list, then to the NewsDetailActivity pages and their share panel, the
 * NewsOriginActivity page, the headline ticker of a wide news card and SelectNewsCategoryActivity.
 * Tests feed items through NewsActivity's static news cache and switch the network by setting the
 * shadow connectivity manager's active network. Progress is read from NewsActivity's private
 * loadState field. The cache, news list, static activity instances, crash handler and the
 * Choreographer's paused state are shared statics, and they are put back after each test.
 */
package com.baidu.hao123.global.news;

import static com.baidu.hao123.global.pictures.PicturesTest.clickable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.baidu.hao123.global.AppStartTest;
import com.baidu.hao123.global.AppTestBase;
import com.baidu.hao123.global.R;
import com.baidu.hao123.global.activity.CardMainActivity;
import com.baidu.hao123.global.activity.NewsActivity;
import com.baidu.hao123.global.activity.NewsDetailActivity;
import com.baidu.hao123.global.activity.NewsOriginActivity;
import com.baidu.hao123.global.activity.SelectNewsCategoryActivity;
import com.baidu.hao123.global.config.AppConfig;
import com.baidu.hao123.global.fragment.NewsdetailFragment;
import com.baidu.hao123.global.lib.pagedraggrid.CardInfo;
import com.baidu.hao123.global.model.NewsSet;
import com.baidu.hao123.global.util.LocaleUtil;
import com.baidu.hao123.global.view.PullToRefreshListView;
import com.baidu.hao123.global.view.card.CardFactory;

import java.time.Duration;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** The news card, list, detail pages, share panel, original page and category choice. */
@RunWith(RobolectricTestRunner.class)
public class NewsScreensTest extends AppTestBase {

    /**
     * Captured when the test instance is created, before the app can install its own handler, so
     * resetStatics can restore it.
     */
    private Thread.UncaughtExceptionHandler crashHandler = Thread.getDefaultUncaughtExceptionHandler();

    /**
     * Runs after every test and clears what the screens left in statics. Without this, cached
     * items or a stale activity instance would change the next test's list and pages.
     */
    @After
    public void resetStatics() {
        NewsActivity.setCachedNews(new Vector());
        NewsActivity.getNewsList().clear();
        NewsDetailActivity.instance = null;
        NewsOriginActivity.instance = null;
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        ShadowChoreographer.setPaused(false);
    }

    /**
     * A connected Wi-Fi network when up is true. With false there is no active network at all.
     */
    private static void setNetwork(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Runs the main looper for 100 ms of its clock (frames, layout, delayed tasks). */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * The tests see 0 when no request runs, 1 after the reload page's retry and 2 during a
     * pull-down refresh.
     */
    private static int loadState(NewsActivity news) {
        return (Integer) ReflectionHelpers.getField(news, "loadState");
    }

    @Test
    public void newsCardOpensItsListWhichFailsAndAsksAgain() throws Exception {
        CardMainActivity main = AppStartTest.startApp();
        // The network is taken down before the click, so the list's first load happens offline.
        setNetwork(false);
        clickable(main.findViewById(R.id.news_category)).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), open.getComponent().getClassName());
        // The card opens the list with the category "World".
        assertEquals("World", open.getStringExtra("category"));
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, open).setup().get();

        // offline: the reload page and the network dialog, no request
        View reload = news.findViewById(R.id.click_to_reload_page);
        View goToTop = news.findViewById(R.id.go_to_top);
        assertEquals(View.VISIBLE, reload.getVisibility());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        reload.performClick();
        // Retrying with no network sends no request: loadState stays 0 and the reload page stays
        // up.
        assertEquals(0, loadState(news));
        assertEquals(View.VISIBLE, reload.getVisibility());

        // the network comes back: the receiver asks again; the hidden news URL fails, the list
        // footer goes to its "go to top" state
        setNetwork(true);
        assertEquals(View.GONE, goToTop.getVisibility());
        // The connectivity broadcast is what makes the list ask again, not the network change
        // alone.
        news.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor("the failed answer", () -> goToTop.getVisibility() == View.VISIBLE);
        assertEquals(0, loadState(news));

        // the reload page's retry asks again, with the spinner up
        reload.performClick();
        // This retry does send a request: loadState moves to 1 and the spinner shows until the
        // failure brings it back to 0.
        assertEquals(1, loadState(news));
        assertEquals(View.VISIBLE, news.findViewById(R.id.loading_image).getVisibility());
        waitFor("the second failed answer", () -> loadState(news) == 0);
    }

    /** News items as the service would answer them, with example addresses of the test's own. */
    private static Vector items() {
        // Three items with ids 1 to 3, each with its own image, so none are merged as consecutive
        // items with equal images would be. All share one update time and feed.
        StringBuilder json = new StringBuilder("[");
        for (int i = 1; i <= 3; i++) {
            json.append(i > 1 ? "," : "").append(String.format("{\"_id\":\"%d\",\"title\":\"Title %d\","
                    + "\"summary\":\"Summary %d\",\"image\":\"http://img.example.net/%d.png\",\"transcoded\":\"http://t.example.net/%d\","
                    + "\"updated\":\"1380000000\",\"link\":\"http://www.example.net/story/%d\",\"feed\":\"Feed\"}",
                    i, i, i, i, i, i));
        }
        return new Vector(NewsSet.fromJson(json.append("]").toString()).items);
    }

    /**
     * Page fragments come from the activity's private list. Each page's web view is its
     * detail_content view. The fragment's view must exist, so the page has to have been created.
     */
    private static WebView pageWebView(NewsDetailActivity detail, int page) {
        List<Fragment> fragments = ReflectionHelpers.getField(detail, "fragments");
        return (WebView) fragments.get(page).getView().findViewById(R.id.detail_content);
    }

    private static View pageView(NewsDetailActivity detail, int page, int id) {
        List<Fragment> fragments = ReflectionHelpers.getField(detail, "fragments");
        return fragments.get(page).getView().findViewById(id);
    }

    @Test
    public void newsItemOpensItsPagesWhichShareAndOpenTheOriginal() throws Exception {
        // the pages' loading icons turn until a page finishes: frames run only as the clock goes
        ShadowChoreographer.setPaused(true);
        NewsActivity.setCachedNews(items());
        String top = AppConfig.getNewsCategories()[0];
        // A plain activity exists only to build the intent from a real context.
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class,
                new Intent(app, NewsActivity.class).putExtra("category", top)).setup().get();
        ListView list = (ListView) news.findViewById(R.id.news_list);
        // Three items plus two extra rows the list adds.
        assertEquals(3 + 2, list.getAdapter().getCount());

        // a pull-down whose request fails closes the header again
        ((PullToRefreshListView) list).prepareForRefresh();
        ((PullToRefreshListView) list).notifyRefresh();
        assertEquals(2, loadState(news));
        waitFor("the failed refresh", () -> loadState(news) == 0);
        assertEquals(news.getString(R.string.pull_to_refresh_tap_label),
                ((TextView) list.findViewById(R.id.pull_to_refresh_text)).getText().toString());
        assertEquals(3 + 2, list.getAdapter().getCount());

        // the second item opens the detail pages at that item
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, list.getAdapter().getItemId(2));
        Intent open = shadowOf(news).getNextStartedActivity();
        assertEquals(1, open.getIntExtra("index", -1));
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, open).setup().get();
        idle();
        // Opened at index 1 of three items, the activity holds two pages, for items 2 and 3. Each
        // page loads its item's transcoded URL.
        assertEquals(2, detail.getPageCount());
        assertEquals("http://t.example.net/2", shadowOf(pageWebView(detail, 0)).getLastLoadedUrl());
        android.support.v4.view.ViewPager pager =
                (android.support.v4.view.ViewPager) detail.findViewById(R.id.news_viewpager);
        // A page's web view is loaded only once the pager reaches it, so page 1 is loaded after
        // moving there.
        pager.setCurrentItem(1);
        idle();
        assertEquals("http://t.example.net/3", shadowOf(pageWebView(detail, 1)).getLastLoadedUrl());
        // btnClicked must carry @JavascriptInterface, or page script on Android 4.2 and later
        // can't call it.
        assertTrue(NewsdetailFragment.JSInterface.class.getMethod("btnClicked")
                .isAnnotationPresent(JavascriptInterface.class));

        // share: the panel lists the apps that send text; one gets the title and the original address
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "org.example.mail";
        mail.activityInfo.name = "org.example.mail.Compose";
        mail.activityInfo.nonLocalizedLabel = "Mail";
        mail.activityInfo.applicationInfo = new ApplicationInfo();
        mail.activityInfo.applicationInfo.packageName = "org.example.mail";
        shadowOf(detail.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND)
                .addCategory(Intent.CATEGORY_DEFAULT).setType("text/plain"), mail);
        pageView(detail, 1, R.id.detail_share).performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        // The share grid is the first child of the dialog's content view.
        GridView grid = (GridView) ((android.view.ViewGroup) panel.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent send = shadowOf(detail).getNextStartedActivity();
        assertEquals("org.example.mail.Compose", send.getComponent().getClassName());
        assertEquals("Title 3", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text holds the item's original link in square brackets. The subject is the page's
        // title.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("[http://www.example.net/story/3]"));
        // Picking an app closes the panel.
        assertFalse(panel.isShowing());

        // the original page: loads the item's link, shows the local error page on a failure,
        // whose refresh loads the link again; return closes it
        pageView(detail, 1, R.id.btn_go_origin).performClick();
        Intent origin = shadowOf(detail).getNextStartedActivity();
        assertEquals("http://www.example.net/story/3", origin.getStringExtra("origin url"));
        NewsOriginActivity page = Robolectric.buildActivity(NewsOriginActivity.class, origin).setup().get();
        WebView web = (WebView) page.findViewById(R.id.origin_content);
        assertEquals("http://www.example.net/story/3", shadowOf(web).getLastLoadedUrl());
        // -2 is WebViewClient.ERROR_HOST_LOOKUP. The page answers by loading its local error page.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "unreachable", "http://www.example.net/story/3");
        idle();
        // The refresh goes through the object registered under "hao123app_webkit_js". Calling
        // errReflesh on it directly loads the item's link again.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/error.html"));
        ((com.baidu.hao123.global.activity.JSInterface) shadowOf(web).getJavascriptInterface("hao123app_webkit_js"))
                .errReflesh();
        idle();
        assertEquals("http://www.example.net/story/3", shadowOf(web).getLastLoadedUrl());
        // The return view reacts to an ACTION_UP touch with one pointer, so a touch is sent
        // instead of a click.
        long now = SystemClock.uptimeMillis();
        page.findViewById(R.id.origin_return).dispatchTouchEvent(
                MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue(page.isFinishing());

        // return goes back to the list of that category
        pageView(detail, 1, R.id.detail_return).performClick();
        // Returning starts NewsActivity with the same category the list was opened with, and
        // finishes the detail activity.
        Intent back = shadowOf(detail).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(top, back.getStringExtra("category"));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void wideNewsCardTurnsItsHeadlines() {
        NewsActivity.setCachedNews(items());
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        // The card is built through CardFactory on a throwaway parent. Its headlines come from the
        // cached items set just above.
        View card = CardFactory.createCard(new CardInfo("#3571C8", 2, 1, "World", ""),
                new FrameLayout(app), LayoutInflater.from(app), null);
        // The layout's tag holds the object that runs the ticker and keeps lastSwitchTime. The
        // title's tag holds the index of the headline shown.
        Object cardView = card.findViewById(R.id.quickdial_news_layout).getTag();
        TextSwitcher title = (TextSwitcher) card.findViewById(R.id.quickdial_news_title);
        int shown = (Integer) title.getTag();
        // the ticker looks every 600 ms and turns once 1.5 s of the wall clock have passed since
        // the last turn; the test sets the last turn back instead of waiting
        ReflectionHelpers.setField(cardView, "lastSwitchTime", 0L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        // One turn advances the index modulo the three items. For example, 2 becomes 0.
        assertEquals((shown + 1) % 3, title.getTag());
        // a card that is recycled stops turning
        CardFactory.recycleAll();
        ReflectionHelpers.setField(cardView, "lastSwitchTime", 0L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals((shown + 1) % 3, title.getTag());
    }

    @Test
    public void categoryChoiceSavesTheCheckedCategories() {
        // The saved category string is persisted config, so it is kept here and written back in
        // finally whatever the test does.
        String saved = AppConfig.getInstance().getNewsCategoryString(LocaleUtil.getCurrentLanguage());
        try {
            SelectNewsCategoryActivity select = Robolectric.buildActivity(SelectNewsCategoryActivity.class).setup().get();
            ListView list = (ListView) select.findViewById(R.id.category_list);
            // One row per configured news category.
            assertEquals(AppConfig.getNewsCategories().length, list.getAdapter().getCount());
            View row = list.getAdapter().getView(5, null, list);
            list.performItemClick(row, 5, 5);
            select.findViewById(R.id.btn_ok).performClick();
            assertTrue(select.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
            // Checking row 5 appends "5_div_end_" to the saved string. For example, "0_div_end_"
            // becomes "0_div_end_5_div_end_". The test assumes 5 is not checked already.
            String chosen = saved + "5_div_end_";
            assertEquals(chosen, shadowOf(select).getResultIntent().getStringExtra("cur_news_category"));
            // The same string is returned in the result under "cur_news_category" and saved in
            // AppConfig for the current language.
            assertEquals(chosen, AppConfig.getInstance().getNewsCategoryString(LocaleUtil.getCurrentLanguage()));

            // unchanged: ok closes with no result; cancel closes too
            select = Robolectric.buildActivity(SelectNewsCategoryActivity.class).setup().get();
            // The choice now equals what is saved, so OK finishes with no result intent.
            select.findViewById(R.id.btn_ok).performClick();
            assertTrue(select.isFinishing());
            assertNull(shadowOf(select).getResultIntent());
            select = Robolectric.buildActivity(SelectNewsCategoryActivity.class).setup().get();
            select.findViewById(R.id.btn_cancel).performClick();
            // Cancel finishes only after queued main-thread work runs.
            idle();
            assertTrue(select.isFinishing());
        } finally {
            // Writes back the category string read at the start.
            AppConfig.getInstance().saveNewsCategoryCache(LocaleUtil.getCurrentLanguage(), saved);
        }
    }
}
