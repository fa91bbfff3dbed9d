/*
 * Keeps app settings in the SharedPreferences file named config, behind a singleton created on
 * first use: language, search engine, guide flags, first boot, paths, uid and card data for each
 * language. Each setter goes through a save helper that commits synchronously and returns false if
 * an exception is thrown. Several keys join a prefix to the current language code, so each
 * language keeps its own category version, news categories, location and card style. The language
 * is also cached in a static field, so reads after the first skip the preferences lookup.
 */
package com.baidu.hao123.global.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.R;
import com.baidu.hao123.global.AppConstants;
import com.baidu.hao123.global.model.Language;
import com.baidu.hao123.global.model.SearchEngine;
import com.baidu.hao123.global.util.LocaleUtil;
import com.baidu.hao123.global.util.LocationInfo;
import com.baidu.hao123.global.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

public final class AppConfig {

    /**
     * Created on the first getInstance call, so Hao123App.appContext must be non-null by then
     * because the constructor opens the preferences through it.
     */
    private static AppConfig instance = null;

    public SharedPreferences preferences;

    private final String firstBootKey = "IS_FIRST_BOOT";
    private final String firstBootTimeKey = "FIRST_BOOT_TIME";
    private final String guideActionKeyPrefix = "GUIDE_ACTION_";
    private final String categoryVersionKeyPrefix = "CUR_CATEGORY_VERSION_";
    private final String newsCategoryKeyPrefix = "CUR_NEWS_CATEGORY_";

    private final String imageCacheVersionKey = "IMAGE_CACHE_VERSION";
    private final String languageKey = "CUR_LANG";
    private final String searchEngineKey = "CUR_SE";
    private final String downloadPathKey = "DOWNLOAD_PATH";
    private final String uidKey = "UID";
    private final String versionIgnoreKey = "VERSION_IGNORE";
    private final String sdcardExistKey = "IS_SDCARD_EXIST";
    private final String incognitoModeKey = "IS_INCOGNITO_MODE";
    private final String lastConfUpdateTimeKey = "LAST_CONF_UPDATE_TIME";
    private final String locationDataKey = "CUR_LOATION_DATA";
    private final String cardStyleKey = "CUR_CARD_STYLE";

    /**
     * -2 means not yet read from preferences, -1 means no language is stored, and any other value
     * is a Language ordinal. setLanguage updates it together with the stored value.
     */
    private static int cachedLanguage = -2;

    private AppConfig() {
        preferences = Hao123App.appContext.getSharedPreferences(
                "config", Context.MODE_APPEND);
    }

    /**
     * Synchronized so that two threads calling at the same time cannot each create an instance.
     */
    public static synchronized AppConfig getInstance() {
        if (null == instance)
            instance = new AppConfig();
        return instance;
    }

    /**
     * commit writes before returning, and the method returns true whenever no exception is thrown;
     * an exception is printed and turned into false. The other save helpers follow the same
     * pattern.
     */
    public final Boolean saveInt(String key, int value) {
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(key, value);
            editor.commit();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private Boolean saveLong(String key, long value) {
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong(key, value);
            editor.commit();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private Boolean saveBoolean(String key, Boolean value) {
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(key, value);
            editor.commit();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private Boolean saveString(String key, String value) {
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, value);
            editor.commit();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Splits on the _div_end_ separator and keeps each piece that parses as an int, dropping the
     * others without error. For example, "0_div_end_x_div_end_2_div_end_" gives [0, 2], because
     * split drops the trailing empty piece. str must not be null.
     */
    public static ArrayList parseIntList(String str) {
        ArrayList ints = new ArrayList();
        String ids[] = str.split("_div_end_");
        for (String id : ids) {
            try {
                ints.add(Integer.parseInt(id));
            } catch (Exception e) {
            }
        }
        return ints;
    }

    /**
     * The suffix is the language code from LocaleUtil, so each Language has its own stored
     * category version.
     */
    private static String getCategoryVersionKey(Language language) {
        return "CUR_CATEGORY_VERSION_" + LocaleUtil.toLanguageCode(language);
    }

    private static String getNewsCategoryKey(Language language) {
        return "CUR_NEWS_CATEGORY_" + LocaleUtil.toLanguageCode(language);
    }

    public static String[] getNewsCategories() {
        return Hao123App.appContext
                .getResources().getStringArray(R.array.news_category);
    }

    public static TypedArray getNewsCategoryIcons() {
        return Hao123App.appContext
                .getResources().obtainTypedArray(R.array.news_category_icon);
    }

    /**
     * Updates the static cache as well, so getLanguage returns the new value without reading
     * preferences again.
     */
    public void setLanguage(Language language) {
        saveInt(languageKey, language.ordinal());
        cachedLanguage = language.ordinal();
    }

    public void saveCategoryVersion(Language curLang, int version) {
        saveInt(getCategoryVersionKey(curLang), version);
    }

    public void saveNewsCategoryCache(Language curLang, String cache) {
        saveString(getNewsCategoryKey(curLang), cache);
    }

    public void setSearchEngine(SearchEngine se) {
        saveInt(searchEngineKey, se.ordinal());
    }

    /**
     * The boot time is written only when the flag is set to true; clearing the flag leaves any
     * stored time as it is.
     */
    public void setFirstBoot(Boolean isFirstBoot) {
        saveBoolean(firstBootKey, isFirstBoot);
        if (isFirstBoot) {
            saveLong(firstBootTimeKey, new Date().getTime());
        }
    }

    /** 无痕模式 */
    public void setIncognitoMode(boolean mode) {
        saveBoolean(incognitoModeKey, mode);
    }

    /**
     * A guide step counts as done only after markGuideAction has stored true for the same number;
     * numbers never marked read as false.
     */
    public boolean isGuideActionDone(int action) {
        return preferences.getBoolean(guideActionKeyPrefix + action, false);
    }

    public int getCategoryVersion(Language curLang) {
        return preferences.getInt(getCategoryVersionKey(curLang), 1);
    }

    public Boolean isFirstBoot() {
        // Defaults to true, so a fresh install reports a first boot until setFirstBoot(false) is
        // called.
        return preferences.getBoolean(firstBootKey, true);
    }

    public void markGuideAction(int action) {
        saveBoolean(guideActionKeyPrefix + action, true);
    }

    public void setSdcardExist(Boolean isExist) {
        saveBoolean(sdcardExistKey, isExist);
    }

    public void setDownloadPath(String path) {
        saveString(downloadPathKey, path);
        // Also passes the path to AppConstants.setDownloadDir, so the stored value and that one
        // are set in the same call.
        AppConstants.setDownloadDir(path);
    }

    public long getFirstBootTime() {
        // -1 marks a missing time. The first read then stores the current time, so later calls
        // return that same moment.
        long firstBootTime = preferences.getLong(firstBootTimeKey, -1);
        if (-1 == firstBootTime) {
            firstBootTime = new Date().getTime();
            saveLong(firstBootTimeKey, firstBootTime);
        }
        return firstBootTime;
    }

    public String getNewsCategoryString(Language curLang) {
        String cache = preferences.getString(getNewsCategoryKey(curLang), null);
        // With no cache, builds the default order from half the length of news_category. For a
        // 10-entry array it stores "0_div_end_1_div_end_2_div_end_3_div_end_4_div_end_", which
        // parseIntList reads back as 0 to 4.
        if (null == cache) {
            int newsCategorySize = Hao123App.appContext.getResources()
                    .getStringArray(R.array.news_category).length / 2;
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < newsCategorySize; ++i) {
                sb.append(i);
                sb.append("_div_end_");
            }
            cache = sb.toString();
            saveNewsCategoryCache(curLang, cache);
        }
        return cache;
    }

    public void setVersionIgnore(String version) {
        saveString(versionIgnoreKey, version);
    }

    /**
     * The key ends with the current language's code, and getCardStyle reads the same key, so each
     * language keeps its own style.
     */
    public void setCardStyle(int style) {
        saveInt(cardStyleKey + LocaleUtil.toLanguageCode(AppConfig.getInstance().getLanguage()), style);
    }

    public SearchEngine getSearchEngine() {
        SearchEngine engine;
        try {
            // A missing value gives ordinal 0. A stored ordinal outside the enum throws and falls
            // back to GOOGLE.
            engine = SearchEngine.values()[preferences.getInt(searchEngineKey, 0)];
        } catch (Exception e) {
            engine = SearchEngine.GOOGLE;
        }
        return engine;
    }

    public boolean isVersionIgnored(String version) {
        return preferences.getString(versionIgnoreKey, "").equals(version);
    }

    public Language getLanguage() {
        Language language;
        try {
            int intLang;
            // Reads preferences only once and serves the cache after that. For example, a stored
            // ordinal 3 is cached on the first call, and later calls skip the lookup.
            if (-2 == cachedLanguage) {
                intLang = preferences.getInt(languageKey, -1);
                cachedLanguage = intLang;
            } else {
                intLang = cachedLanguage;
            }
            // -1 means nothing is stored. An ordinal beyond the enum throws and also gives
            // UNDEFINE.
            if (intLang == -1) {
                language = Language.UNDEFINE;
            } else {
                language = Language.values()[intLang];
            }
        } catch (Exception e) {
            language = Language.UNDEFINE;
        }
        return language;
    }

    public void setLocationData(String data) {
        // Uses the same key, suffixed with the language, as getLocationData, so data saved under
        // one language is not seen after switching to another.
        saveString(locationDataKey + LocaleUtil.toLanguageCode(AppConfig.getInstance().getLanguage()), data);
    }

    public int getImageCacheVersion() {
        // Defaults to 1 until bumpImageCacheVersion stores 5.
        return preferences.getInt(imageCacheVersionKey, 1);
    }

    public void bumpImageCacheVersion() {
        saveInt(imageCacheVersionKey, 5);
    }

    public String getDownloadPath() {
        return preferences.getString(downloadPathKey, "/hao123-global/downloads/");
    }

    public String getUid() {
        // When the stored uid is empty, generates a random UUID and saves it, so later calls
        // return the same id once the save succeeds.
        String uid = preferences.getString(uidKey, "");
        if (StringUtils.isEmpty(uid)) {
            uid = String.valueOf(UUID.randomUUID());
            saveString(uidKey, uid);
        }
        return uid;
    }

    /** 获取当前是否属于 无痕浏览模式 */
    public boolean isIncognitoMode() {
        return preferences.getBoolean(incognitoModeKey, false);
    }

    public Boolean isSdcardExist() {
        return preferences.getBoolean(sdcardExistKey, true);
    }

    public LocationInfo getLocationData() {
        // Reads the entry for the current language, as setLocationData wrote it, and hands it to
        // LocationInfo.fromJsonString to parse.
        return LocationInfo.fromJsonString(preferences.getString(locationDataKey + 
                LocaleUtil.toLanguageCode(AppConfig.getInstance().getLanguage()),""));
    }

    public int getCardStyle() {
        // Defaults to style 0 for a language with no stored style.
        return preferences.getInt(cardStyleKey + LocaleUtil.toLanguageCode(AppConfig.getInstance()
                .getLanguage()), 0);
    }

}
