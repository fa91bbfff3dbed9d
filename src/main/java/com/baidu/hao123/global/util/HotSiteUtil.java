/*
 * Loads lists of named links from JSON files bundled in the app assets. loadHotSites reads
 * data/<current language code>/hotsites and builds SiteItem objects from its "hotsites" array.
 * loadGameSites always reads data/en/gamesites and builds GameItem objects from its "gamesites"
 * array. Both go through readAssetFile, which returns "" on any read error, and then through a
 * parser that returns null when the text cannot be parsed, so callers must handle a null list.
 */
package com.baidu.hao123.global.util;

import android.text.TextUtils;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.subscription.GameItem;
import com.baidu.hao123.global.subscription.SiteItem;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class HotSiteUtil {
    private static String logTag = "HotSiteUtil";

    /**
     * Lines are joined without separators, which does no harm to JSON because line breaks there
     * are only whitespace between tokens. Any failure, such as a missing asset or an I/O error, is
     * logged and yields the empty string.
     */
    private static String readAssetFile(String assetFile) {
        String content = "";
        try {
            InputStream inputStream = Hao123App.getInstance().getAssets().open(assetFile);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuffer sb = new StringBuffer();
            String line = "";
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            content = sb.toString();
            reader.close();
            inputStream.close();
        } catch (Exception ex) {
            Logger.error(logTag, "HotSiteUtil->loadJson...read data..." + ex.getMessage());
        }
        return content;
    }

    public static List loadHotSites() {
        String location = LocaleUtil.getCurrentLanguageCode();
        String textFile = "data/" + location + "/hotsites";
        String jsonString = readAssetFile(textFile);
        return parseHotSites(jsonString);
    }

    /**
     * Uses the "en" folder whatever the current language is.
     */
    public static List loadGameSites() {
        String location = "en";
        String textFile = "data/" + location + "/gamesites";
        String jsonString = readAssetFile(textFile);
        return parseGameSites(jsonString);
    }

    /**
     * Empty input makes the JSONObject constructor throw, so this returns null rather than an
     * empty list. A missing "gamesites" key leaves jsonarray null, and the length call then throws
     * into the same catch. Entries lacking "name" or "url" get "" from optString.
     */
    private static List parseGameSites(String jsonString) {

        List siteList = new ArrayList();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray jsonarray = jsonObject.optJSONArray("gamesites");
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject siteObject = (JSONObject) jsonarray.opt(i);
                GameItem item = new GameItem(siteObject.optString("name"),
                        siteObject.optString("url"));

                siteList.add(item);
            }
        } catch (Exception e) {
            Logger.error(logTag, "HotSiteUtil...parseGameSitesFromJson..." + e.getMessage());
            try {
                return null;
            } catch (Exception ex) {
                Logger.error(logTag, "HotSiteUtil...parseGameSitesFromJson..." + ex.getMessage());
            }
        }
        return siteList;
    }

    /**
     * Unlike parseGameSites, empty input is checked first and returns null without parsing. On a
     * parse failure the partly filled list is dropped and null is returned.
     */
    private static List parseHotSites(String jsonString) {

        List siteList = null;
        if (!TextUtils.isEmpty(jsonString)) {
            siteList = new ArrayList();
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONArray jsonarray = jsonObject.optJSONArray("hotsites");
                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject siteObject = (JSONObject) jsonarray.opt(i);
                    SiteItem item = new SiteItem(siteObject.optString("name"),
                            siteObject.optString("url"));
                    siteList.add(item);
                }
            } catch (Exception e) {
                Logger.error(logTag, "HotSiteUtil...parseHotSitesFromJson..." + e.getMessage());
                try {
                    return null;
                } catch (Exception ex) {
                    Logger.error(logTag, "HotSiteUtil...parseHotSitesFromJson..." + ex.getMessage());
                }
            }
            return siteList;
        }
        return siteList;
    }
}
