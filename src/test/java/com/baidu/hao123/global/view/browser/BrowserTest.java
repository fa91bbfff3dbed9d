package com.baidu.hao123.global.view.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.hao123.global.AppStartTest;
import com.baidu.hao123.global.AppTestBase;
import com.baidu.hao123.global.BrowserDriver;
import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.R;
import com.baidu.hao123.global.activity.AddShortcutActivity;
import com.baidu.hao123.global.activity.CardMainActivity;
import com.baidu.hao123.global.config.AppConfig;
import com.baidu.hao123.global.controller.BrowsingHistoryController;
import com.baidu.hao123.global.model.HistoryItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The browser over the main screen. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest extends AppTestBase {

    private static List<String> historyUrls() {
        List<String> urls = new ArrayList<>();
        for (Object item : BrowsingHistoryController.getInstance().getHistoryList()) {
            urls.add(((HistoryItem) item).getUrl());
        }
        return urls;
    }

    /**
     * A press of Back as a device delivers it while the page has focus: each key event goes to the
     * focused web view's key listener, then to the activity if the listener leaves it. A WebView
     * hands focus and keys to its engine, which isn't here: the view takes focus as the engine
     * has it do, and the listener gets the keys directly.
     */
    private static void pressBack(CardMainActivity main, WebView web) {
        ReflectionHelpers.callInstanceMethod(View.class, web, "handleFocusGainInternal",
                ClassParameter.from(int.class, View.FOCUS_DOWN), ClassParameter.from(Rect.class, null));
        assertTrue(web.isFocused());
        View.OnKeyListener listener = ReflectionHelpers.getField(
                ReflectionHelpers.getField(web, "mListenerInfo"), "mOnKeyListener");
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent event = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
            if (!listener.onKey(web, KeyEvent.KEYCODE_BACK, event)) {
                main.dispatchKeyEvent(event);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the guide shown over the browser, or null. */
    private static String guide(BrowserFrame frame) {
        if (frame.guidePopup == null || !frame.guidePopup.isShowing()) {
            return null;
        }
        return ((TextView) ((ViewGroup) frame.guidePopup.getContentView()).getChildAt(0)).getText().toString();
    }

    @Test
    public void pagesLoadGoBackAndForwardAndBackLeavesForHome() throws Exception {
        CardMainActivity main = AppStartTest.startApp();
        BrowserFrame frame = main.getBrowserController();
        main.openUrl("http://www.example.com/first");
        assertEquals("http://www.example.com/first", BrowserDriver.finishLoad());
        BrowserView view = BrowserDriver.current();
        assertEquals("www.example.com", view.currentTitle);
        assertEquals("www.example.com", view.titleHolder.urlEdit.getText());
        assertEquals("reflesh", view.titleHolder.actionButton.getTag());

        // A link on the page loads in the same view and adds to the view's own history.
        ShadowWebView web = shadowOf(view.webView);
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view.webView, "http://www.example.org/second"));
        assertEquals("http://www.example.org/second", BrowserDriver.finishLoad());
        assertEquals("http://www.example.org/second", view.navHistory.getCurrentUrl());
        waitFor("both pages in the history", () -> historyUrls().size() == 2);

        // Refresh reloads the page; while loading the same button stops it.
        view.titleHolder.actionButton.performClick();
        assertEquals("http://www.example.org/second", BrowserDriver.pendingLoad());
        web.getWebViewClient().onPageStarted(view.webView, "http://www.example.org/second", null);
        assertEquals("stop", view.titleHolder.actionButton.getTag());
        view.titleHolder.actionButton.performClick();
        BrowserDriver.complete("http://www.example.org/second");

        frame.findViewById(R.id.back).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("http://www.example.com/first", view.navHistory.getCurrentUrl());
        assertTrue(frame.findViewById(R.id.forword).isEnabled());
        // The first page with a step forward shows the forward guide; a tap closes it for good.
        assertEquals(main.getString(R.string.guide_action_3), guide(frame));
        frame.guidePopup.getContentView().performClick();
        assertTrue(AppConfig.getInstance().isGuideActionDone(3));
        frame.findViewById(R.id.forword).performClick();
        assertEquals("http://www.example.org/second", view.navHistory.getCurrentUrl());

        // With the sliding menu open, one press of Back closes only the menu; the next takes one
        // step in the history, and the one after leaves the browser for the cards.
        frame.findViewById(R.id.open_slidingmenu).performClick();
        assertTrue(main.getSlidingMenu().isOpen());
        pressBack(main, view.webView);
        assertFalse(main.getSlidingMenu().isOpen());
        assertEquals("http://www.example.org/second", view.navHistory.getCurrentUrl());
        pressBack(main, view.webView);
        assertEquals("http://www.example.com/first", view.navHistory.getCurrentUrl());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNotEquals(main.getString(R.string.guide_action_3), guide(frame));
        assertEquals(View.VISIBLE, frame.getVisibility());
        pressBack(main, view.webView);
        assertEquals(View.GONE, frame.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_home).getVisibility());
    }

    @Test
    public void aFailedPageShowsTheErrorPageWhoseButtonsCallBack() throws Exception {
        CardMainActivity main = AppStartTest.startApp();
        main.openUrl("http://www.example.net/");
        BrowserDriver.finishLoad();
        BrowserView view = BrowserDriver.current();
        WebView web = view.webView;
        ShadowWebView shadow = shadowOf(web);
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://slow.example.net/");
        String url = BrowserDriver.pendingLoad();
        shadow.pushEntryToHistory(url);
        shadow.getWebViewClient().onPageStarted(web, url, null);
        // The page times out: the timer's task runs (the test does not wait the 20 s).
        view.timer.cancel();
        new PageTimeoutTask((BrowserWebViewClient) shadow.getWebViewClient()).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("file:///android_asset/web/en/error.html", shadow.getLastLoadedUrl());

        // The error page's "refresh" button reloads the page the view last showed.
        BrowserView.JsInterface bridge = (BrowserView.JsInterface) shadow.getJavascriptInterface("hao123app_webkit_js");
        bridge.errReflesh();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://www.example.net/", shadow.getLastLoadedUrl());

        // A host that can't be reached shows the same page.
        shadow.pushEntryToHistory("http://www.example.net/");
        shadow.getWebViewClient().onReceivedError(web, -2, "host", "http://www.example.net/");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("file:///android_asset/web/en/error.html", shadow.getLastLoadedUrl());
    }

    @Test
    public void otherAppsTakeMarketTelSmsMailAndRtspLinks() {
        CardMainActivity main = AppStartTest.startApp();
        main.openUrl("http://www.example.com/");
        BrowserView view = BrowserDriver.current();
        WebView web = view.webView;
        String[][] links = {
            { "market://details?id=x", Intent.ACTION_VIEW },
            { "tel:12345", Intent.ACTION_DIAL },
            { "sms:12345?body=hi", Intent.ACTION_VIEW },
            { "mailto:a@example.com?subject=s", Intent.ACTION_SEND },
            { "rtsp://media.example.com/v", Intent.ACTION_VIEW },
        };
        for (String[] link : links) {
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link[0]));
            Intent next = shadowOf(Hao123App.getInstance()).getNextStartedActivity();
            assertEquals(link[0], link[1], next.getAction());
            if (link[0].startsWith("sms:")) {
                assertEquals("sms:12345", next.getDataString());
                assertEquals("hi", next.getStringExtra("sms_body"));
            }
        }
        assertEquals("none loads in the page", "http://www.example.com/", view.pendingUrl);
    }

    @Test
    public void visitedPagesGoToHistoryAndASavedIncognitoModeHoldsAtStart() throws Exception {
        CardMainActivity main = AppStartTest.startApp();
        main.openUrl("http://www.example.com/seen");
        BrowserDriver.finishLoad();
        main.openUrl("http://www.example.com/seen");
        BrowserDriver.finishLoad();
        waitFor("the page in the history once", () -> historyUrls().size() == 1);
        assertEquals("[http://www.example.com/seen]", historyUrls().toString());
        assertEquals("www.example.com", ((HistoryItem) BrowsingHistoryController.getInstance()
                .getHistoryList().get(0)).getName());

        // Incognito mode, saved, is read back at the next start.
        AppConfig.getInstance().setIncognitoMode(true);
        main.finish();
        AppStartTest.startApp();
        waitFor("Hao123App.incognitoMode", () -> Hao123App.incognitoMode);
    }

    @Test
    public void theSearchViewInTheBrowserSuggestsAndLoads() throws Exception {
        CardMainActivity main = AppStartTest.startApp();
        main.openUrl("http://www.example.com/");
        BrowserDriver.finishLoad();
        BrowserView view = BrowserDriver.current();
        view.titleHolder.urlEdit.getEditText().performClick();
        SearchView search = (SearchView) main.findViewById(R.id.search_view);
        assertEquals(View.VISIBLE, search.getVisibility());
        // the address asked for suggestions too: let that answer come first, as it does for a person
        waitFor("the address's suggestions", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getClass().getSimpleName().equals("SuggestThread")));
        search.inputBox.getEditText().setText("new");
        ListView list = search.suggestionList;
        waitFor("three suggestions for \"new\"", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 0);
        assertEquals("http://www.google.com/search?q=newspaper", BrowserDriver.finishLoad());
        assertEquals(View.GONE, search.getVisibility());
        assertEquals("http://www.google.com/search?q=newspaper", view.navHistory.getCurrentUrl());
    }

    @Test
    public void aShortcutOfAPageWithAnEmptyAddressBarOpensTheShortcutScreen() throws Exception {
        CardMainActivity main = AppStartTest.startApp();
        main.openUrl("http://www.example.com/page");
        BrowserDriver.finishLoad();
        BrowserView view = BrowserDriver.current();
        view.titleHolder.urlEdit.setText("");
        // What the + menu's first row calls; run on a thread of its own so that a hang fails the
        // test instead of holding up the build.
        Thread add = new Thread(view::addShortcut);
        add.setDaemon(true);
        add.start();
        add.join(5000);
        assertFalse("adding the shortcut hangs", add.isAlive());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AddShortcutActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://www.example.com/page", next.getStringExtra("url"));
    }
}
