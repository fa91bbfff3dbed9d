/*
 * Checks the remote config fetched 15 seconds of main-looper time after start, saved as app_conf
 * in the files directory, and the rules parseConfig applies to each URL map. ConfService's static
 * maps and AppConfig's instance are cleared both before and after each test. The JVM-wide default
 * uncaught exception handler is cleared too, since it would otherwise outlive the test.
 */
package com.baidu.hao123.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.hao123.global.config.AppConfig;
import com.baidu.hao123.global.model.SearchEngine;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.ConfService;

/** The remote config fetched 15 s after start, and parseConfig's rules. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest extends AppTestBase {

    @Before
    @After
    public void freshStatics() {
        ConfService.reset();
        ReflectionHelpers.setStaticField(AppConfig.class, "instance", null);
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    private static File confFile() {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "app_conf");
    }

    @Test
    public void theConfigIsFetchedAfterFifteenSecondsAndReadAtTheNextStart() {
        AppConfig.getInstance().setSearchEngine(SearchEngine.YAHOO);
        String yahoo = AppConstants.getSearchUrl("istanbul+weather");
        AppStartTest.startApp();
        // Nothing is written after 14 seconds and the file appears once the 15th second has run,
        // which pins the delay between the two. The fetch and the write finish off the main
        // thread, so the file is polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertFalse(confFile().exists());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor("the config file", () -> confFile().exists());
        // The stand-in's settings hold no search list: Yahoo keeps its address.
        assertEquals(yahoo, AppConstants.getSearchUrl("istanbul+weather"));

        // A search list from the server replaces the map, and is read again at the next start.
        AppConfig.getInstance().setSearchEngine(SearchEngine.GOOGLE);
        // The served search list must hold the google key, which is the search map's default key.
        ConfService.SEARCH.put("google", "http://www.google.co.uk/search?q=");
        AppStartTest.startApp();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        waitFor("the search map", () -> AppConstants.getSearchUrl("news").equals("http://www.google.co.uk/search?q=news"));
        // Going back to the built-in map shows its own address differs. The match after the next
        // start must therefore come from reading the saved file.
        ReflectionHelpers.setStaticField(AppConstants.class, "searchUrls", new SearchUrlMap());
        assertEquals("http://www.google.com/search?q=news", AppConstants.getSearchUrl("news"));
        AppStartTest.startApp();
        waitFor("the saved config is read", () -> AppConstants.getSearchUrl("news").equals("http://www.google.co.uk/search?q=news"));
    }

    @Test
    public void parseConfigKeepsOnlyMapsHoldingTheirDefaultKey() {
        String feedback = AppConstants.getFeedbackUrl();
        String google = AppConstants.getSearchUrl("");
        // Empty text and text that is not JSON both return false and write no file.
        assertFalse(AppConstants.parseConfig(""));
        assertFalse(AppConstants.parseConfig("not json"));
        assertFalse(confFile().exists());

        // A search map without "google" is dropped; keys and URLs must be set, URLs http.
        assertTrue(AppConstants.parseConfig("{\"api\":{\"search\":[{\"key\":\"bing\",\"url\":\"http://b.example/?q=\"}]}}"));
        assertEquals(google, AppConstants.getSearchUrl(""));
        // The only google entry is not http and the other entry's key is empty, so no valid
        // default remains and the built-in map stays.
        assertTrue(AppConstants.parseConfig("{\"api\":{\"search\":[{\"key\":\"google\",\"url\":\"ftp://g.example/\"},"
                + "{\"key\":\"\",\"url\":\"http://y.example/\"}]}}"));
        assertEquals(google, AppConstants.getSearchUrl(""));
        assertTrue(AppConstants.parseConfig("{\"api\":{\"search\":[{\"key\":\"google\",\"url\":\"http://g.example/?q=\"}]}}"));
        // The query is appended straight to the served URL.
        assertEquals("http://g.example/?q=x", AppConstants.getSearchUrl("x"));
        assertTrue(confFile().exists());

        // The other maps' default key is empty, which parseUrlMap never keeps: they stay as built in.
        assertTrue(AppConstants.parseConfig("{\"api\":{\"feedback\":[{\"key\":\"en\",\"url\":\"http://f.example/\"}]}}"));
        assertEquals(feedback, AppConstants.getFeedbackUrl());
    }
}
