/*
 * Tests the site navigation reached from the main screen's category card, and the rules for
 * storing downloaded category data. The helpers find a card by walking the card page down to the
 * direct children of the card grid and matching their text. They also flatten a view tree into its
 * visible texts and send a raw down/up touch pair so touch handling runs instead of a click call.
 * The first test lets the delayed category fetch run, opens the navigation screen for a result,
 * checks how its groups expand and collapse, and hands the result back to the main screen. The
 * second test feeds the category parser made-up JSON and checks which answers replace the stored
 * file.
 */
package com.baidu.hao123.global.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.hao123.global.AppStartTest;
import com.baidu.hao123.global.AppTestBase;
import com.baidu.hao123.global.BrowserDriver;
import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.R;
import com.baidu.hao123.global.config.AppConfig;
import com.baidu.hao123.global.controller.CategoryController;
import com.baidu.hao123.global.model.Language;
import com.baidu.hao123.global.view.category.CategoryGroup;
import com.baidu.hao123.global.view.category.CategoryLayout;
import com.baidu.hao123.global.view.category.ExpandState;
import com.baidu.hao123.global.view.category.GroupLayout;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** Site navigation: the category card, its groups, a site and the + button. */
@RunWith(RobolectricTestRunner.class)
public class SiteNavTest extends AppTestBase {

    /** The card of the main screen that shows the given text. */
    static View card(CardMainActivity main, String text) {
        // Searches from the card page. Returns null when no card on the page shows the text.
        return findCard(main.findViewById(R.id.card_page), text);
    }

    private static View findCard(View view, String text) {
        // A view that is not a group cannot be a card or hold one, so the search of that branch
        // ends here.
        if (!(view instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) view;
        // A card is recognised by its parent being the CardGrid. The group is returned if its
        // visible texts contain the text, and its children are not searched further. contains is a
        // substring test, so a card showing "Games News" matches "News".
        if (group.getParent() instanceof com.baidu.hao123.global.lib.pagedraggrid.CardGrid) {
            return texts(group).contains(text) ? group : null;
        }
        // Searches depth-first in child order, so the first matching card in layout order wins.
        for (int i = 0; i < group.getChildCount(); i++) {
            View found = findCard(group.getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts a view shows (an image its description), joined by spaces. */
    static String texts(View view) {
        // Invisible or gone views contribute nothing, and neither do any of their children.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // An image with a content description yields that description. An image without one falls
        // through and, not being a group, yields an empty string.
        if (view instanceof android.widget.ImageView && view.getContentDescription() != null) {
            return view.getContentDescription().toString();
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        // Each child's text is appended after a space and the whole is trimmed, so an empty child
        // leaves a double space inside. For example, children "A", a hidden view and "B" give "A
        // B".
        StringBuilder line = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                line.append(' ').append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return line.toString().trim();
    }

    private static void tap(View view) {
        // Both events share the down time t, with the up 50 ms later. They are sent at (1,1) in
        // the view's own coordinates straight to the view, bypassing the activity's dispatch.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void theCategoryCardShowsTheServersNewerCategoriesWhoseSitesOpenInTheBrowser()
            throws Exception {
        CardMainActivity main = AppStartTest.startApp();
        // Ten seconds after start the app fetches the categories; version 2 beats the assets' 1.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        waitFor("category version 2", () -> AppConfig.getInstance().getCategoryVersion(Language.ENGLISH) == 2);

        card(main, main.getString(R.string.site_nav_title)).performClick();
        // The card starts the navigation screen for a result with request code 115. That intent is
        // handed back later in receiveResult so the main screen's result handling runs.
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(115, opened.requestCode);
        SitesNavActivity nav = Robolectric.buildActivity(SitesNavActivity.class, opened.intent)
                .setup().get();
        // Runs work posted during setup before the groups are read.
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);

        LinearLayout container = ((CategoryLayout) nav.findViewById(R.id.category_layout))
                .getContainer();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            // Child 0 of each group is its title row. Child 1, used below, holds the group's
            // sites.
            titles.add(texts(((ViewGroup) container.getChildAt(i)).getChildAt(0)));
        }
        // The popular group comes first under its localized title, followed by the server's
        // categories in their order.
        assertEquals("[" + nav.getString(R.string.lbl_pop_title) + ", Games, News]", titles.toString());
        GroupLayout popular = (GroupLayout) container.getChildAt(0);
        GroupLayout games = (GroupLayout) container.getChildAt(1);
        // When the screen opens, only the first group is expanded.
        assertEquals(ExpandState.EXPAND, popular.getExpandState());
        assertEquals(ExpandState.COLLAPSE, games.getExpandState());

        // A tap on a title expands its group and collapses the others; a second tap collapses it.
        tap(games.getChildAt(0));
        assertEquals(ExpandState.EXPAND, games.getExpandState());
        assertEquals(ExpandState.COLLAPSE, popular.getExpandState());
        assertEquals(View.VISIBLE, games.getChildAt(1).getVisibility());
        tap(games.getChildAt(0));
        assertEquals(View.GONE, games.getChildAt(1).getVisibility());

        // + opens the subscription on its sites tab.
        nav.findViewById(R.id.btn_ok).performClick();
        ShadowActivity.IntentForResult subscription = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SubscriptionActivity.class.getName(),
                subscription.intent.getComponent().getClassName());
        // The -1 default would show that the extra was missing. It must be present and equal 0.
        assertEquals(0, subscription.intent.getIntExtra("card_style", -1));

        // A site goes back to the main screen, which opens it in the browser.
        ViewGroup sites = (ViewGroup) games.getChildAt(1);
        assertEquals("Chess", texts(sites.getChildAt(0)));
        sites.getChildAt(0).performClick();
        assertTrue(nav.isFinishing());
        // The two activities are built separately, so the navigation screen's result code and
        // intent are passed to the main screen by hand. The site's address must then be waiting as
        // the browser's pending load.
        shadowOf(main).receiveResult(opened.intent, shadowOf(nav).getResultCode(),
                shadowOf(nav).getResultIntent());
        assertEquals("http://chess.example.com/", BrowserDriver.pendingLoad());
    }

    private static String categories(int version, String title) {
        // Builds a minimal answer: the given version as a string in the head, an empty pop list
        // and one category with no items. parseGroups returns two groups for it, the popular group
        // plus that category.
        return "{\"head\":{\"version\":\"" + version + "\"},\"body\":{\"pop\":[],"
                + "\"categories\":[{\"itemTitle\":\"" + title + "\",\"icon\":\"news\",\"items\":[]}]}}";
    }

    private static String firstCategory() {
        // Index 1 skips the popular group at index 0, so this is the title of the first real
        // category that CategoryController now loads.
        return ((CategoryGroup) CategoryController.getCategories().get(1)).title;
    }

    @Test
    public void aCategoryAnswerReplacesTheStoredFileOnlyWhenItsVersionIsNewer() throws Exception {
        // category_en is the file that parseGroups writes for English answers.
        File stored = new File(Hao123App.getInstance().getFilesDir(), "category_en");
        // Nothing stored yet: the asset is read and stored.
        assertEquals("News", firstCategory());
        assertTrue(stored.exists());
        assertEquals(1, AppConfig.getInstance().getCategoryVersion(Language.ENGLISH));

        // Version 3 is newer than the stored 1, so the answer is written to the file and the
        // config's version moves to 3.
        assertEquals(2, CategoryGroup.parseGroups(categories(3, "Maps"), Language.ENGLISH).size());
        assertEquals(3, AppConfig.getInstance().getCategoryVersion(Language.ENGLISH));
        assertEquals("Maps", firstCategory());
        // The same or an older version is parsed but not stored.
        CategoryGroup.parseGroups(categories(3, "Cars"), Language.ENGLISH);
        // The equal version 3 and the older 2 both fail the newer-than test, so Maps stays.
        CategoryGroup.parseGroups(categories(2, "Cars"), Language.ENGLISH);
        assertEquals("Maps", firstCategory());
        // An answer without popular sites is refused; a stored file that doesn't parse gives way to the asset.
        assertNull(CategoryGroup.parseGroups("{\"head\":{\"version\":\"9\"},\"body\":{}}", Language.ENGLISH));
        assertEquals("Maps", firstCategory());
        // Overwriting the stored file with text that is not JSON makes the load fall back to the
        // asset, whose first category is News.
        Files.write(stored.toPath(), "not json".getBytes());
        assertEquals("News", firstCategory());
    }
}
