/*
 * Holds the app's endpoint URLs and storage paths as static state. Each kind of endpoint has its
 * own map, seeded from a built-in map class and keyed by language code. The getters look up the
 * current language, fall back to a default key, and return an empty string if the lookup throws.
 * parseConfig replaces a map only when the JSON's api section yields a non-empty map that holds
 * the required default key, then writes the raw JSON to the private file app_conf. loadConfig
 * reads that file back, so a saved config overrides the built-in maps on later starts.
 */
package com.baidu.hao123.global;

import android.content.Context;
import android.os.Environment;

import com.baidu.hao123.global.config.AppConfig;
import com.baidu.hao123.global.model.Language;
import com.baidu.hao123.global.model.SearchEngine;
import com.baidu.hao123.global.util.LocaleUtil;
import com.baidu.hao123.global.util.Logger;
import com.baidu.hao123.global.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppConstants {

	/**
	 * These paths are relative to the external storage root; getDownloadDir adds the storage path
	 * in front.
	 */
	public static String appDir = "/hao123-global/";
	public static String downloadDir = "/hao123-global/downloads/";
	public static String extraDir = "";
	
    /**
     * Every map except suggestUrls can be reassigned by parseConfig, so a getter sees either the
     * built-in map or the last accepted parsed map.
     */
    private static Map searchUrls = new SearchUrlMap();
    
    private static final Map suggestUrls = new SuggestUrlMap();

    private static Map newsUrls = new NewsUrlMap();

    private static Map newsBackupUrls = new NewsBackupUrlMap();

    private static Map categoryUrls = new CategoryUrlMap();

    private static Map logUrls = new LogUrlMap();

    private static Map updateUrls = new UpdateUrlMap();

    private static Map quickdialUrls = new QuickdialUrlMap();

    private static Map confUrls = new ConfUrlMap();

    private static Map feedbackUrls = new FeedbackUrlMap();
    
    /**
     * Makes sure the directory exists: a plain file at that path is deleted, then mkdirs creates
     * the directory. The results of delete and mkdirs are not checked, and the full path is
     * returned either way.
     */
    public static String getDownloadDir() {
        File file = new File(Environment.getExternalStorageDirectory().getPath() + downloadDir);
        if(file.exists()){
            if(!file.isDirectory()){
                file.delete();
            }
        }
        
        if(!file.exists()){
            file.mkdirs();
        }
        
        return Environment.getExternalStorageDirectory().getPath() + downloadDir;
    }
	
	/**
	 * Looks up the given language's code rather than the current locale. A null result falls back
	 * to the default entry, and any exception gives an empty string.
	 */
	public static String getCategoryUrl(Language language) {
        String result = "";
        try {
            result = (String) categoryUrls.get(LocaleUtil.toLanguageCode(language));
            if (result == null) {
                result = (String) categoryUrls.get("");
            }
            Logger.debug("AppConstants", result);
        } catch (Exception e) {
            result = "";
        }
        return result;
    }

    /**
     * Any engine that is not matched, including null, gets the google suggestion URL.
     */
    public static String getSuggestUrl(SearchEngine engine) {
        return engine == SearchEngine.GOOGLE ? (String) suggestUrls.get("google")
                : engine == SearchEngine.YAHOO ? (String) suggestUrls.get("")
                        : engine == SearchEngine.BING ? (String) suggestUrls.get("bing") : (String) suggestUrls
                                .get("google");
    }

    private static Map parseUrlMap(JSONObject json, String key, String defaultKey) {
        Map result = new HashMap();
        try {
            JSONArray jsonArray = json.optJSONArray(key);
            // If json or the array is absent, the null dereference is caught and the map stays as
            // it was filled so far.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject entry = (JSONObject) jsonArray.get(i);
                String entryKey = entry.optString("key");
                String url = entry.optString("url");
                if (!StringUtils.isEmpty(entryKey) && !StringUtils.isEmpty(url) && url.startsWith("http")) {
                    result.put(entryKey, url);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Rejecting a map that lacks the fallback key keeps the caller from swapping in a map that
        // its getters could not fall back on.
        if (!result.containsKey(defaultKey)) {
            result = null;
        }
        return result;
    }

    /**
     * Stores the directory relative to external storage. A leading /sdcard is stripped; otherwise
     * the external storage path is removed wherever it appears. Example: /sdcard/dl/ becomes /dl/.
     * A null argument keeps the current value.
     */
    public static void setDownloadDir(String dir) {
        if(dir != null){
            downloadDir = dir;
            if(downloadDir.startsWith("/sdcard")){
                downloadDir = downloadDir.replaceFirst("/sdcard", "");
            }
            else{
                downloadDir = dir.replace(Environment.getExternalStorageDirectory().getPath(), "");
            }
        }
    }
    
    /**
     * Looks up the current language code and falls back to the default entry. getNewsBackupUrl,
     * getLogUrl, getUpdateUrl, getQuickdialUrl, getConfUrl and getFeedbackUrl do the same over
     * their own maps.
     */
    public static String getNewsUrl() {
        String result = "";
        try {
            result = (String) newsUrls.get(LocaleUtil.getCurrentLanguageCode());
            if (result == null) {
                result = (String) newsUrls.get("");
            }
            Logger.debug("AppConstants", result);
        } catch (Exception e) {
            result = "";
        }
        return result;
    }
    
    /**
     * Puts the keyword right after the configured engine's prefix. Yahoo and Bing have their own
     * keys, and every other engine uses google. If reading the setting throws, the google prefix
     * is used.
     */
    public static String getSearchUrl(String keyword) {
    	String result = "";
    	try {
    		SearchEngine engine = AppConfig.getInstance().getSearchEngine();
    		if (engine == SearchEngine.YAHOO) {
    			result = (String) searchUrls.get("") + keyword;
    		} else if (engine == SearchEngine.BING) {
    			result = (String) searchUrls.get("bing") + keyword;
    		} else {
    			result = (String) searchUrls.get("google") + keyword;
    		}
    	} catch (Exception e) {
    		result = (String) searchUrls.get("google") + keyword;
    	}
    	return result;
    }
    
    public static String getNewsBackupUrl() {
        String result = "";
        try {
            result = (String) newsBackupUrls.get(LocaleUtil.getCurrentLanguageCode());
            if (result == null) {
                result = (String) newsBackupUrls.get("");
            }
            Logger.debug("AppConstants", result);
        } catch (Exception e) {
            result = "";
        }
        return result;
    }

    /**
     * Returns false for empty input or malformed JSON. A failure while saving the file still
     * returns true, because the maps were already updated.
     */
    public static boolean parseConfig(String jsonStr) {
        boolean success = false;
        if (!StringUtils.isEmpty(jsonStr)) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                JSONObject api = json.optJSONObject("api");

                // Each section is checked and applied on its own; a section that fails keeps the
                // previous map, while the others can still change.
                Map tmpNewsUrls = parseUrlMap(api, "news", "");
                if (tmpNewsUrls != null && tmpNewsUrls.size() > 0) {
                    newsUrls = tmpNewsUrls;
                }

                Map tmpNewsBackupUrls = parseUrlMap(api, "news_backup", "");
                if (tmpNewsBackupUrls != null && tmpNewsBackupUrls.size() > 0) {
                    newsBackupUrls = tmpNewsBackupUrls;
                }

                Map tmpCategoryUrls = parseUrlMap(api, "category", "");
                if (tmpCategoryUrls != null && tmpCategoryUrls.size() > 0) {
                    categoryUrls = tmpCategoryUrls;
                }

                Map tmpLogUrls = parseUrlMap(api, "log", "");
                if (tmpLogUrls != null && tmpLogUrls.size() > 0) {
                    logUrls = tmpLogUrls;
                }

                Map tmpUpdateUrls = parseUrlMap(api, "update", "");
                if (tmpUpdateUrls != null && tmpUpdateUrls.size() > 0) {
                    updateUrls = tmpUpdateUrls;
                }

                Map tmpQuickdialUrls = parseUrlMap(api, "quickdial", "");
                if (tmpQuickdialUrls != null && tmpQuickdialUrls.size() > 0) {
                    quickdialUrls = tmpQuickdialUrls;
                }

                Map tmpFeedbackUrls = parseUrlMap(api, "feedback", "");
                if (tmpFeedbackUrls != null && tmpFeedbackUrls.size() > 0) {
                    feedbackUrls = tmpFeedbackUrls;
                }

                Map tmpConfUrls = parseUrlMap(api, "conf", "");
                if (tmpConfUrls != null && tmpConfUrls.size() > 0) {
                    confUrls = tmpConfUrls;
                }

                // The search section must contain a google entry rather than the default key,
                // because getSearchUrl falls back to google.
                Map tmpSearchUrls = parseUrlMap(api, "search", "google");
                if (tmpSearchUrls != null && tmpSearchUrls.size() > 0) {
                	searchUrls = tmpSearchUrls;
                }

                // 保存到本地config文件
                try {
                    // Writes the raw text rather than the filtered maps, so loadConfig later
                    // reparses the same input and applies the same checks again.
                    FileOutputStream fos = Hao123App.getInstance().openFileOutput("app_conf", Context.MODE_PRIVATE);
                    fos.write(jsonStr.getBytes());
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                success = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    public static String getLogUrl() {
        String result = "";
        try {
            result = (String) logUrls.get(LocaleUtil.getCurrentLanguageCode());
            if (result == null) {
                result = (String) logUrls.get("");
            }
            Logger.debug("AppConstants", result);
        } catch (Exception e) {
            result = "";
        }
        return result;
    }

    public static String getUpdateUrl() {
        String result = "";
        try {
            result = (String) updateUrls.get(LocaleUtil.getCurrentLanguageCode());
            if (result == null) {
                result = (String) updateUrls.get("");
            }
            Logger.debug("AppConstants", result);
        } catch (Exception e) {
            result = "";
        }
        return result;
    }

    public static String getQuickdialUrl() {
        String result = "";
        try {
            result = (String) quickdialUrls.get(LocaleUtil.getCurrentLanguageCode());
            if (result == null) {
                result = (String) quickdialUrls.get("");
            }
            Logger.debug("AppConstants", result);
        } catch (Exception e) {
            result = "";
        }
        return result;
    }

    public static String getConfUrl() {
        String result = "";
        try {
            result = (String) confUrls.get(LocaleUtil.getCurrentLanguageCode());
            if (result == null) {
                result = (String) confUrls.get("");
            }
            Logger.debug("AppConstants", result);
        } catch (Exception e) {
            result = "";
        }
        return result;
    }

    public static String getFeedbackUrl() {
        String result = "";
        try {
            result = (String) feedbackUrls.get(LocaleUtil.getCurrentLanguageCode());
            if (result == null) {
                result = (String) feedbackUrls.get("");
            }
            Logger.debug("AppConstants", result);
        } catch (Exception e) {
            result = "";
        }
        return result;
    }

    /**
     * Restores a previously saved config. With no file, readConfigFile returns an empty string and
     * parseConfig changes nothing.
     */
    public static void loadConfig() {
        try {
            String configJson;
            configJson = readConfigFile();
            parseConfig(configJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Reads app_conf into a buffer sized by available() and decodes it as UTF-8; an I/O error
     * leaves the result empty.
     */
    private static String readConfigFile() {
        String result = "";
        if (new File(Hao123App.getInstance().getFilesDir() + "/app_conf").exists()) {
            try {
                InputStream inputStream = Hao123App.getInstance().openFileInput("app_conf");
                byte[] buffer = new byte[inputStream.available()];
                inputStream.read(buffer);
                inputStream.close();
                result = EncodingUtils.getString(buffer, "UTF-8");
            } catch (java.io.IOException e) {
            }
        }
        return result;
    }

}
