package com.baidu.hao123.global;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.baidu.hao123.global.view.browser.BrowserView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays the WebView's part, which renders nothing under Robolectric: it fetches the page the app
 * asked for through the stand-in server and runs the client callbacks the app registered, in the
 * order a WebView does. Also clears the app's singletons, which outlive one test's Application.
 */
public final class BrowserDriver {

    public static BrowserView current() {
        return Hao123App.overlayWindow.getCurrentView();
    }

    /** Runs the browser's delayed load (300 ms) and returns the URL the web view was given. */
    public static String pendingLoad() {
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        return shadowOf(current().webView).getLastLoadedUrl();
    }

    /** Completes the load the app started: started, title, progress 100, finished. */
    public static String finishLoad() throws Exception {
        return complete(pendingLoad());
    }

    /** Runs the callbacks of a load of the given URL in the current view. */
    public static String complete(String url) throws Exception {
        WebView web = current().webView;
        ShadowWebView shadow = shadowOf(web);
        shadow.pushEntryToHistory(url);
        shadow.getWebViewClient().onPageStarted(web, url, null);
        shadow.getWebChromeClient().onReceivedTitle(web, fetchTitle(url));
        shadow.getWebChromeClient().onProgressChanged(web, 100);
        shadow.getWebViewClient().onPageFinished(web, url);
        shadowOf(Looper.getMainLooper()).idle();
        return url;
    }

    /** The page's title as the stand-in server answers it. */
    public static String fetchTitle(String url) throws Exception {
        URL address = new URL(url);
        if (address.getPath().isEmpty()) {
            address = new URL(url + "/");
        }
        HttpURLConnection conn = (HttpURLConnection) address.openConnection();
        try (InputStream in = conn.getInputStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            Matcher m = Pattern.compile("<title>(.*?)</title>").matcher(page);
            return m.find() ? m.group(1) : "";
        } finally {
            conn.disconnect();
        }
    }

    /** Clears the statics the app keeps across Application instances. */
    public static void resetStatics() throws Exception {
        String[][] fields = {
            { "com.baidu.hao123.global.database.DatabaseManager", "instance" },
            { "com.baidu.hao123.global.database.DatabaseManager", "database" },
            { "com.baidu.hao123.global.database.DatabaseRouter", "instance" },
            { "com.baidu.hao123.global.database.QuickDialStore", "instance" },
            { "com.baidu.hao123.global.config.AppConfig", "instance" },
            { "com.baidu.hao123.global.network.ApiEngine", "instance" },
            { "com.baidu.hao123.global.controller.CardController", "instance" },
            { "com.baidu.hao123.global.controller.BrowsingHistoryController", "instance" },
            { "com.baidu.hao123.global.controller.CollectionController", "instance" },
            { "com.baidu.hao123.global.view.searchbar.SearchEnginePopup", "popupWindow" },
        };
        for (String[] f : fields) {
            Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        Hao123App.incognitoMode = false;
        Hao123App.startupUrl = "";
        ReflectionHelpers.setStaticField(Class.forName("com.baidu.hao123.global.config.AppConfig"), "cachedLanguage", -2);
    }
}
