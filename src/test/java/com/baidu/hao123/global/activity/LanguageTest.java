/*
 * Walks the language setting from the main screen: open settings, open the language list, pick a
 * row, confirm in a dialog, and rebuild the main screen from the restart intent. Along the way it
 * checks the selection mark, the dialog text and the cards shown in the new language. choose
 * returns the rebuilt main screen, so choices chain, each starting from the screen the previous
 * one produced. A second test calls LocaleUtil directly to check how the current language comes
 * from the saved choice, then the system qualifiers, then English.
 */
package com.baidu.hao123.global.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.hao123.global.AppStartTest;
import com.baidu.hao123.global.AppTestBase;
import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.R;
import com.baidu.hao123.global.config.AppConfig;
import com.baidu.hao123.global.model.Language;
import com.baidu.hao123.global.util.LocaleUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The language screen: the list, the confirm, and the main screen restarted in the choice. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest extends AppTestBase {

    /**
     * Renders each row fresh and prefixes * when its check image was created from radio_selected,
     * so the selection reads as text such as [*English, ...].
     */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            int radio = shadowOf(((ImageView) row.findViewById(R.id.img_check)).getDrawable())
                    .getCreatedFromResId();
            rows.add((radio == R.drawable.radio_selected ? "*" : "")
                    + ((TextView) row.findViewById(R.id.txt_lang_title)).getText());
        }
        return rows;
    }

    /**
     * Depth-first search of the view tree for the first TextView whose text equals the string, or
     * null if none matches; it finds the dialog's yes button by its label.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** From the main screen's settings, picks the language at row and confirms; returns the restarted main screen. */
    private static CardMainActivity choose(CardMainActivity main, int row, String rowsBefore, String message) {
        SettingActivity settings = SettingsTest.openSettings(main);
        Intent open = SettingsTest.clickRow(settings, R.id.setting_language);
        SettingLanguageActivity screen = Robolectric.buildActivity(SettingLanguageActivity.class, open)
                .setup().get();
        ListView list = (ListView) screen.findViewById(R.id.lang_list);
        assertEquals(rowsBefore, rows(list).toString());
        // The item click gets no view, only the row as both position and id; OK then asks for
        // confirmation.
        list.performItemClick(null, row, row);
        screen.findViewById(R.id.btn_ok).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(message, SettingsTest.dialogMessage());
        withText(confirm.getWindow().getDecorView(), screen.getString(R.string.btn_yes)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        Intent restart = shadowOf(screen).getNextStartedActivity();
        assertEquals(CardMainActivity.class.getName(), restart.getComponent().getClassName());
        // The restart must carry FLAG_ACTIVITY_CLEAR_TOP, and the new main screen is built from
        // that same intent and idled so its cards load.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        CardMainActivity again = Robolectric.buildActivity(CardMainActivity.class, restart).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return again;
    }

    @Test
    public void aChosenLanguageRestartsTheMainScreenInIt() throws Exception {
        CardMainActivity main = AppStartTest.startApp();
        // Row 5 is Japanese in the list order asserted here, and the * marks the current language,
        // English.
        CardMainActivity japanese = choose(main, 5,
                "[*English, English (India), Portuguese, Indonesian, Thai, Japanese, Arabic]",
                "Switch the language from English to Japanese?");
        assertEquals(Language.JAPANESE, LocaleUtil.getCurrentLanguage());
        // The main screen shows the Japanese cards, with the Japanese resources.
        assertEquals("[サイト分類, Example JA, ]", AppStartTest.cardTexts(japanese).toString());

        // The * has moved to Japanese, the language of the screen this choice starts from.
        CardMainActivity portuguese = choose(japanese, 2,
                "[English, English (India), Portuguese, Indonesian, Thai, *Japanese, Arabic]",
                "Switch the language from Japanese to Portuguese?");
        assertEquals(Language.PORTUGUESE, LocaleUtil.getCurrentLanguage());
        assertEquals("[Site categories, Example PT, ]", AppStartTest.cardTexts(portuguese).toString());

        // Every language on the list has its cards, and the add-site card opens the subscription.
        CardMainActivity indonesian = choose(portuguese, 3,
                "[English, English (India), *Portuguese, Indonesian, Thai, Japanese, Arabic]",
                "Switch the language from Portuguese to Indonesian?");
        assertEquals("[Site categories, Example ID, ]", AppStartTest.cardTexts(indonesian).toString());
        // On the Indonesian screen the add-site card is found by its localized label, and it
        // starts the subscription for a result.
        SiteNavTest.card(indonesian, indonesian.getString(R.string.add_site)).performClick();
        SubscriptionActivity sub = Robolectric.buildActivity(SubscriptionActivity.class,
                shadowOf(indonesian).getNextStartedActivityForResult().intent).setup().get();
        assertEquals("[News, Mail, Video, Shopping, Sports, *Example ID]",
                SubscriptionTest.rows((ListView) sub.findViewById(R.id.sites_listview)).toString());
    }

    @Test
    public void theLanguageIsTheSavedChoiceElseTheSystemsElseEnglish() {
        // No saved choice: the system's language where the app has it, else English.
        RuntimeEnvironment.setQualifiers("ja");
        assertEquals(Language.JAPANESE, LocaleUtil.getCurrentLanguage());
        RuntimeEnvironment.setQualifiers("fr");
        assertEquals(Language.ENGLISH, LocaleUtil.getCurrentLanguage());
        RuntimeEnvironment.setQualifiers("en-rIN");
        assertEquals(Language.ENGLISH, LocaleUtil.getCurrentLanguage());
        // OK on the current language closes the screen without asking.
        SettingLanguageActivity screen = Robolectric.buildActivity(SettingLanguageActivity.class)
                .setup().get();
        // With no change, OK finishes at once and shows no dialog, so dialogMessage reads empty.
        screen.findViewById(R.id.btn_ok).performClick();
        assertTrue(screen.isFinishing());
        assertEquals("", SettingsTest.dialogMessage());

        // A saved choice wins over the system's, and names the asset folder and the resources.
        RuntimeEnvironment.setQualifiers("ja");
        // A saved English (India) wins over the system's Japanese, its code takes the
        // resource-qualifier form en-rIN, and the app's resources switch to country IN.
        LocaleUtil.setLocale(new Locale("en", "IN"));
        assertEquals(Language.ENGLISH_INDIA, LocaleUtil.getCurrentLanguage());
        assertEquals("en-rIN", LocaleUtil.getCurrentLanguageCode());
        assertEquals("IN", Hao123App.getInstance().getResources().getConfiguration().locale.getCountry());
        LocaleUtil.setLocale(new Locale("ar"));
        assertEquals("ar", LocaleUtil.getCurrentLanguageCode());
        // A saved French, which the app lacks, resolves to English in both LocaleUtil and
        // AppConfig.
        LocaleUtil.setLocale(Locale.FRENCH);
        assertEquals(Language.ENGLISH, LocaleUtil.getCurrentLanguage());
        assertEquals(Language.ENGLISH, AppConfig.getInstance().getLanguage());
    }
}
