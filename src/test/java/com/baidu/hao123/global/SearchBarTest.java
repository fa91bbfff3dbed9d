/*
 * Drives the main screen's search bar under Robolectric: opening it from the home search view,
 * typing for suggestions, switching the engine from the logo's popup, and submitting by suggestion
 * tap, Enter key or search button. Each submission ends in a URL that the browser is asked to
 * load. Helpers fetch the bar's real EditText, wait for the suggestion adapter to fill, and render
 * one row's text. The first test saves a new engine partway through, so its later steps depend on
 * that order. The parsing test calls ResponseHelper.parseItems directly with one canned answer per
 * engine.
 */
package com.baidu.hao123.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.hao123.global.activity.CardMainActivity;
import com.baidu.hao123.global.config.AppConfig;
import com.baidu.hao123.global.model.SearchEngine;
import com.baidu.hao123.global.model.SearchSuggestion;
import com.baidu.hao123.global.network.ResponseHelper;
import com.baidu.hao123.global.view.EditTextWrapper;
import com.baidu.hao123.global.view.browser.UrlLoader;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The search bar on the main screen, its suggestions and engines. */
@RunWith(RobolectricTestRunner.class)
public class SearchBarTest extends AppTestBase {

    /**
     * The field sits inside an EditTextWrapper, so the inner EditText is what takes the text and
     * key events.
     */
    private static EditText input(View bar) {
        return ((EditTextWrapper) bar.findViewById(R.id.search_input)).getEditText();
    }

    /**
     * Suggestions arrive after typing, so this returns only once the list has an adapter holding
     * at least one row.
     */
    private static ListView suggestions(View bar) {
        ListView list = (ListView) bar.findViewById(R.id.search_sug_list);
        waitFor("suggestions", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    /**
     * A null convertView makes the adapter build a new row, so rows can be read without the list
     * being laid out.
     */
    private static String row(ListView list, int i) {
        View row = list.getAdapter().getView(i, null, list);
        return ((TextView) row.findViewById(R.id.search_hint_text)).getText().toString();
    }

    @Test
    public void typingSuggestsAndATapSearchesWithTheChosenEngine() throws Exception {
        CardMainActivity main = AppStartTest.startApp();
        main.findViewById(R.id.home_search).performClick();
        View bar = main.findViewById(R.id.search_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        TextView logo = (TextView) bar.findViewById(R.id.search_logo);
        assertEquals("the logo names its engine", "Google", logo.getText().toString());

        // Three letters to the default engine: the adapter keeps five rows, and the tapped row 1
        // is searched with its space encoded as a plus.
        input(bar).setText("wea");
        ListView list = suggestions(bar);
        assertEquals("at most five of the engine's six", 5, list.getAdapter().getCount());
        assertEquals("weather", row(list, 0));
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        assertEquals(View.VISIBLE, main.getBrowserController().getVisibility());
        assertEquals("http://www.google.com/search?q=weather+today", BrowserDriver.finishLoad());
        assertEquals("www.google.com", BrowserDriver.current().currentTitle);

        // The engine logo lists the other engines; picking Bing is saved and used from then on.
        main.getBrowserController().findViewById(R.id.home).performClick();
        main.findViewById(R.id.home_search).performClick();
        bar.findViewById(R.id.search_logo).performClick();
        // The engine menu is a PopupWindow, taken from the application's shadow as the latest one
        // shown; because it lists only the other engines, row 0 here is BING.
        PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
        ListView engines = (ListView) popup.getContentView().findViewById(R.id.lv_menu);
        engines.performItemClick(engines.getAdapter().getView(0, null, engines), 0, 0);
        assertEquals(SearchEngine.BING, AppConfig.getInstance().getSearchEngine());
        // logo was fetched before the switch, so the same view is updated in place.
        assertEquals("Bing", logo.getText().toString());
        assertFalse(popup.isShowing());

        input(bar).setText("foo");
        list = suggestions(bar);
        assertEquals("food", row(list, 2));
        // Enter searches the typed text and not a suggestion: the URL carries foo although row 2
        // reads food.
        input(bar).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("http://www.bing.com/search?q=foo", BrowserDriver.finishLoad());

        // A typed address opens as it is, through the search button.
        main.getBrowserController().findViewById(R.id.home).performClick();
        main.findViewById(R.id.home_search).performClick();
        input(bar).setText("www.example.net/news");
        bar.findViewById(R.id.btn_search).performClick();
        assertEquals("http://www.example.net/news", BrowserDriver.finishLoad());
    }

    @Test
    public void anEmptyQueryOpensNothing() throws Exception {
        CardMainActivity main = AppStartTest.startApp();
        main.findViewById(R.id.home_search).performClick();
        View bar = main.findViewById(R.id.search_bar);
        // Whitespace alone counts as empty: neither the button nor Enter loads anything, and
        // idling the main looper lets any posted load run before the checks.
        input(bar).setText("   ");
        bar.findViewById(R.id.btn_search).performClick();
        input(bar).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, main.getBrowserController().getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_home).getVisibility());
        assertNull("nothing was loaded", BrowserDriver.pendingLoad());
    }

    @Test
    public void eachEnginesSuggestionsAreParsedToAtMostFive() {
        // Each engine answers in its own format: XML attributes for GOOGLE, a nested JSON object
        // for YAHOO and a JSON array for BING; each item keeps the typed keyword beside its
        // suggestion.
        List google = ResponseHelper.parseItems("we", "<?xml version=\"1.0\"?><toplevel>"
                + "<CompleteSuggestion><suggestion data=\"web\"/></CompleteSuggestion>"
                + "<CompleteSuggestion><suggestion data=\"weather\"/></CompleteSuggestion></toplevel>",
                SearchEngine.GOOGLE);
        assertEquals("weather", ((SearchSuggestion) google.get(1)).suggestion);
        assertEquals("we", ((SearchSuggestion) google.get(1)).keyword);
        List yahoo = ResponseHelper.parseItems("n", "{\"gossip\":{\"results\":[{\"key\":\"a\"},"
                + "{\"key\":\"b\"},{\"key\":\"c\"},{\"key\":\"d\"},{\"key\":\"e\"},{\"key\":\"f\"}]}}",
                SearchEngine.YAHOO);
        // Six keys come back and five are kept, so index 4 is e.
        assertEquals(5, yahoo.size());
        assertEquals("e", ((SearchSuggestion) yahoo.get(4)).suggestion);
        List bing = ResponseHelper.parseItems("m", "[\"m\",[\"music\",\"movies\"]]", SearchEngine.BING);
        assertEquals("movies", ((SearchSuggestion) bing.get(1)).suggestion);
        // A broken answer gives no suggestions, whatever the engine.
        assertTrue(ResponseHelper.parseItems("m", "<html>", SearchEngine.BING).isEmpty());
        assertTrue(ResponseHelper.parseItems("m", "<html>", SearchEngine.YAHOO).isEmpty());
        assertTrue(ResponseHelper.parseItems("m", "{", SearchEngine.GOOGLE).isEmpty());
    }

    @Test
    public void typedWordsOpenTheYahooSearch() {
        AppStartTest.startApp();
        AppConfig.getInstance().setSearchEngine(SearchEngine.YAHOO);
        // With YAHOO saved, two words are sent as a query in the p parameter, the space becoming
        // +.
        UrlLoader.loadUrlOrSearch("example com", true);
        assertEquals("http://search.yahoo.com/search?p=example+com", BrowserDriver.current().pendingUrl);
    }
}
