/*
 * Runs the real launch path under Robolectric: it starts SplashActivity from a launcher intent,
 * checks that it hands off to CardMainActivity, and builds that activity from the hand-off intent.
 * It then walks the card_page view tree, turning each card into one line of its visible texts,
 * prints them and checks that they look like the default set.
 */
package com.baidu.hao123.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.hao123.global.activity.CardMainActivity;
import com.baidu.hao123.global.activity.SplashActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app as Android does and prints what its main screen shows. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppTestBase {

    /** Launches SplashActivity and follows its hand-off to the main screen. */
    public static CardMainActivity startApp() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Runs the tasks already queued on the main looper, so a hand-off posted during setup
        // happens before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // Yields null when the splash started nothing, which fails the next assertion.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the splash screen hands off", next);
        assertEquals(CardMainActivity.class.getName(), next.getComponent().getClassName());
        // Reusing the splash's intent gives the main screen the same extras it would get in the
        // app.
        CardMainActivity main = Robolectric.buildActivity(CardMainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The texts each card on the main screen shows, one line a card. */
    public static List<String> cardTexts(CardMainActivity main) {
        List<String> cards = new ArrayList<>();
        ViewGroup page = (ViewGroup) main.findViewById(R.id.card_page);
        collectCards(page, cards);
        return cards;
    }

    private static void collectCards(View view, List<String> cards) {
        // The card_del subtree and every leaf view are skipped, so a TextView sitting directly in
        // the page never counts as a card.
        if (view.getId() == R.id.card_del || !(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) view;
        // A direct child of a CardGrid is one card; recursion stops here so that nested groups are
        // not counted twice.
        if (group.getParent() instanceof com.baidu.hao123.global.lib.pagedraggrid.CardGrid) {
            StringBuilder line = new StringBuilder();
            appendTexts(group, line);
            // Each text is preceded by a space and trim removes the first one: "News" and
            // "Example" give "News Example".
            cards.add(line.toString().trim());
            return;
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            collectCards(group.getChildAt(i), cards);
        }
    }

    private static void appendTexts(View view, StringBuilder line) {
        // An invisible or gone view adds nothing, and neither does its subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(' ').append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                appendTexts(group.getChildAt(i), line);
            }
        }
    }

    @Test
    public void startsToTheMainScreenWithTheDefaultCards() {
        CardMainActivity main = startApp();
        List<String> cards = cardTexts(main);
        System.out.println("Main screen, " + cards.size() + " cards:");
        for (String card : cards) {
            System.out.println("  [" + card + "]");
        }
        assertTrue(cards.size() >= 3);
        // The check runs on the joined list text, so "Example" may appear in any card.
        assertTrue(cards.toString().contains("Example"));
    }
}
