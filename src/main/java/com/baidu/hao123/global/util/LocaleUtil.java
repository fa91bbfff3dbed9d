/*
 * Maps between the app's Language setting, Java Locale objects and the short codes used as asset
 * folder names. getCurrentLanguage decides the effective language: a Language saved in AppConfig
 * wins, and only when it is UNDEFINE is the language of the app's resource configuration
 * consulted. setLocale both saves a Language and pushes the Locale into the app's Resources, and
 * applySavedLocale replays the saved choice through it. Because of that, getSystemLanguage
 * afterwards reports the applied locale rather than the device's original one.
 */
package com.baidu.hao123.global.util;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.config.AppConfig;
import com.baidu.hao123.global.model.Language;

import java.util.Locale;

public final class LocaleUtil {

    /**
     * Checks run in a fixed order and the first match wins. ENGLISH_INDIA is reachable only from a
     * saved setting, never from the system language. Every other case, including a saved ENGLISH
     * or a system language such as "fr", falls through to ENGLISH.
     */
    public static Language getCurrentLanguage() {
        if (AppConfig.getInstance().getLanguage() == Language.PORTUGUESE || (AppConfig.getInstance().getLanguage() == Language.UNDEFINE && getSystemLanguage().equals("pt"))) {
            return Language.PORTUGUESE;
        } else if (AppConfig.getInstance().getLanguage() == Language.INDONESIAN || (AppConfig.getInstance().getLanguage() == Language.UNDEFINE && getSystemLanguage().equals("in"))) {
            return Language.INDONESIAN;
        } else if (AppConfig.getInstance().getLanguage() == Language.THAI || (AppConfig.getInstance().getLanguage() == Language.UNDEFINE && getSystemLanguage().equals("th"))) {
            return Language.THAI;
        } else if (AppConfig.getInstance().getLanguage() == Language.JAPANESE || (AppConfig.getInstance().getLanguage() == Language.UNDEFINE && getSystemLanguage().equals("ja"))) {
            return Language.JAPANESE;
        } else if (AppConfig.getInstance().getLanguage() == Language.ENGLISH_INDIA) {
            return Language.ENGLISH_INDIA;
        } else if (AppConfig.getInstance().getLanguage() == Language.Arabic || (AppConfig.getInstance().getLanguage() == Language.UNDEFINE && getSystemLanguage().equals("ar"))) {
            return Language.Arabic;
        } else{
            return Language.ENGLISH;
        }
    }

    /**
     * Indonesian maps to "id" here while the Locale helpers use "in". Through
     * getCurrentLanguageCode these codes become folder names in asset paths such as
     * data/id/hotsites or data/en-rIN/hotsites.
     */
    public static String toLanguageCode(Language language) {
        if (language == Language.PORTUGUESE) {
            return "pt";
        } else if (language == Language.INDONESIAN) {
            return "id";
        } else if (language == Language.THAI) {
            return "th";
        } else if (language == Language.JAPANESE) {
            return "ja";
        } else if (language == Language.ENGLISH_INDIA) {
            return "en-rIN";
        } else if (language == Language.Arabic) {
            return "ar";
        }
        return "en";
    }

    /**
     * The country is checked only for English, so en_IN becomes ENGLISH_INDIA while other English
     * locales and any unlisted language are saved as ENGLISH. The Language is saved before the
     * resource configuration changes.
     */
    public static void setLocale(Locale locale) {
        if (locale.getLanguage().equals("pt")) {
            AppConfig.getInstance().setLanguage(Language.PORTUGUESE);
        } else if (locale.getLanguage().equals("in")) {
            AppConfig.getInstance().setLanguage(Language.INDONESIAN);
        } else if (locale.getLanguage().equals("th")) {
            AppConfig.getInstance().setLanguage(Language.THAI);
        } else if (locale.getLanguage().equals("ja")) {
            AppConfig.getInstance().setLanguage(Language.JAPANESE);
        } else if (locale.getLanguage().equals("en") && locale.getCountry().equals("IN")) {
            AppConfig.getInstance().setLanguage(Language.ENGLISH_INDIA);
        } else if (locale.getLanguage().equals("ar")) {
            AppConfig.getInstance().setLanguage(Language.Arabic);
        } else {
            AppConfig.getInstance().setLanguage(Language.ENGLISH);
        }
        // Changing the shared Configuration and passing it to updateConfiguration makes later
        // resource lookups in the app use the new locale.
        Resources resources = Hao123App.getInstance().getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, dm);
    }

    public static String getCurrentLanguageCode() {
        return toLanguageCode(getCurrentLanguage());
    }

    /**
     * Same mapping as getCurrentLocale but for a given Language; anything unlisted, including
     * UNDEFINE, yields Locale.ENGLISH.
     */
    public static Locale toLocale(Language language) {
        Locale locale = Locale.ENGLISH;
        if (language == Language.PORTUGUESE) {
            locale = new Locale("pt");
        } else if (language == Language.INDONESIAN) {
            locale = new Locale("in");
        } else if (language == Language.THAI) {
            locale = new Locale("th");
        } else if (language == Language.JAPANESE) {
            locale = new Locale("ja");
        } else if (language == Language.ENGLISH_INDIA) {
            locale = new Locale("en", "IN");
        } else if (language == Language.Arabic) {
            locale = new Locale("ar");
        }
        return locale;
    }

    /**
     * Reads the default Locale rather than the saved Language. The result is "" when the locale
     * has no country or the lookup throws.
     */
    public static String getCountryCode() {
        String code = "";
        try {
            Locale locale = Locale.getDefault();
            code = locale.getCountry();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * With nothing saved this returns without touching resources, leaving the device locale in
     * effect. Otherwise setLocale saves the same Language again; for example, a saved ENGLISH is
     * applied as en_US, which setLocale maps back to ENGLISH.
     */
    public static void applySavedLocale() {
        Language language = AppConfig.getInstance().getLanguage();
        if (language == Language.UNDEFINE) {
            return;
        }
        if (language == Language.PORTUGUESE) {
            setLocale(new Locale("pt"));
        } else if (language == Language.INDONESIAN) {
            setLocale(new Locale("in"));
        } else if (language == Language.THAI) {
            setLocale(new Locale("th"));
        } else if (language == Language.JAPANESE) {
            setLocale(new Locale("ja"));
        } else if (language == Language.ENGLISH_INDIA) {
            setLocale(new Locale("en", "IN"));
        } else if (language == Language.Arabic) {
            setLocale(new Locale("ar"));
        } else {
            setLocale(new Locale("en", "US"));
        }
    }

    /**
     * Built from getCurrentLanguage, so it follows the saved setting or the system fallback. The
     * default case gives "en" with no country.
     */
    public static Locale getCurrentLocale() {
        Language language = getCurrentLanguage();
        if (language == Language.PORTUGUESE) {
            return new Locale("pt");
        } else if (language == Language.INDONESIAN) {
            return new Locale("in");
        } else if (language == Language.THAI) {
            return new Locale("th");
        } else if (language == Language.JAPANESE) {
            return new Locale("ja");
        } else if (language == Language.ENGLISH_INDIA) {
            return new Locale("en", "IN");
        } else if (language == Language.Arabic) {
            return new Locale("ar");
        }
        return new Locale("en");
    }

    /**
     * Reads the app's resource configuration, so once setLocale has run this returns that locale's
     * language.
     */
    private static String getSystemLanguage() {
        return Hao123App.getInstance().getResources().getConfiguration().locale.getLanguage();
    }

}
