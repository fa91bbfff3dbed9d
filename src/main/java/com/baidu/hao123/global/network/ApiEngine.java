/*
 * Builds the request for each remote feature (update check, constellation lookup, news, image
 * lists, weather and forecast, categories, search suggestions, remote config), sends it through
 * NetworkClient and hands the text to the matching model parser. One lazily created instance keeps
 * the Context from its first call, and checkUpdate uses that Context for device and screen data.
 * GET query strings go through UrlBuilder, while news is POSTed as a form with the shorter
 * slowParams timeouts and has a backup endpoint. checkUpdate, searchList and getConfig catch
 * exceptions and return null, an empty list or an empty string.
 */
package com.baidu.hao123.global.network;

import android.content.Context;

import com.baidu.hao123.global.AppConstants;
import com.baidu.hao123.global.config.AppConfig;
import com.baidu.hao123.global.model.AppVersion;
import com.baidu.hao123.global.model.Constellation;
import com.baidu.hao123.global.model.Language;
import com.baidu.hao123.global.model.NewsSet;
import com.baidu.hao123.global.model.PictureSet;
import com.baidu.hao123.global.model.SearchEngine;
import com.baidu.hao123.global.model.WeatherModel;
import com.baidu.hao123.global.util.DeviceInfo;
import com.baidu.hao123.global.util.LocaleUtil;
import com.baidu.hao123.global.util.Logger;
import com.baidu.hao123.global.util.ScreenUtil;
import com.baidu.hao123.global.lib.bitmap.Md5Utils;
import com.baidu.hao123.global.view.category.CategoryGroup;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

@SuppressWarnings("rawtypes")
public class ApiEngine {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads; the constructor is private, so getInstance is the only way in.
     */
    private static volatile ApiEngine instance;

    private ResponseHelper responseHelper;
    
    private Context context;

    private ApiEngine(Context context) {
        responseHelper = new ResponseHelper();
        this.context = context;
    }

    /**
     * Only the Context from the call that creates the instance is kept; contexts passed on later
     * calls are ignored.
     */
    public static ApiEngine getInstance(Context context) {
        if (instance == null) {
            synchronized (ApiEngine.class) {
                if (instance == null) {
                    instance = new ApiEngine(context);
                }
            }
        }
        return instance;
    }
	
	/**
	 * Sends device, screen, channel and language details plus a signed timestamp to the update URL
	 * and parses the reply into AppVersion; any failure, network or parse, yields null.
	 */
	@SuppressWarnings("unchecked")
	public final AppVersion checkUpdate() {

        AppVersion latest = null;
        try {
            DeviceInfo.init(context);
            ArrayList paramsList = new ArrayList();
            paramsList.add(new BasicNameValuePair("appid", "0"));
            paramsList.add(new BasicNameValuePair("os", "android"));
            paramsList.add(new BasicNameValuePair("sv", String.valueOf(DeviceInfo.getVersionCode())));
            paramsList.add(new BasicNameValuePair("ov", DeviceInfo.getOsVersion()));
            paramsList.add(new BasicNameValuePair("sw", String.valueOf(ScreenUtil.getScreenWidth(context))));
            paramsList.add(new BasicNameValuePair("sh", String.valueOf(ScreenUtil.getScreenHeight(context))));
            paramsList.add(new BasicNameValuePair("ch", DeviceInfo.getChannel()));
            paramsList.add(new BasicNameValuePair("lang", LocaleUtil.getCurrentLanguageCode()));   
            // Timestamp(millis).getTime() gives back the same millis, so time is the current epoch
            // milliseconds as a decimal string; the same string goes into both the time and secret
            // parameters, so the two stay in step.
            String time = String.valueOf(new Timestamp(System.currentTimeMillis()).getTime());
            paramsList.add(new BasicNameValuePair("key", "YOUR_APP_KEY"));   
            paramsList.add(new BasicNameValuePair("time", time));   
            // secret is the MD5 of "gb_", then time, then the key value, concatenated in that
            // order.
            paramsList.add(new BasicNameValuePair("secret", Md5Utils.md5(
                    "gb_" + time + "YOUR_APP_KEY")));   
            paramsList.add(new BasicNameValuePair("app", "m"));   
            paramsList.add(new BasicNameValuePair("act", "updateInfo"));   
            
            String url = UrlBuilder.buildUrl(AppConstants.getUpdateUrl(), paramsList);
            String content = NetworkClient.downloadString(url);
            Logger.debug("Engine", content);
            latest = AppVersion.parse(content);
        } catch (Exception e) {

        }
        return latest;
    }
	
	/**
     * 查询星座信息
     */
    @SuppressWarnings("unchecked")
    public final Constellation searchConstellation(String cons_name) {
    	// Returns null only when encoding fails; otherwise the result is whatever
    	// Constellation.parse makes of the downloaded text.
    	String query;
    	try {
    		query = URLEncoder.encode(cons_name, "UTF-8");
    	} catch (UnsupportedEncodingException e) {
    		Logger.error("Engine", e.getMessage());
    		return null;
    	}
    	String url = "http://opendata.example/api.php?query=" + query
    			+ "&resource_name=xingzuo&tn=hao123wise&ie=utf-8&format=json";
        return Constellation.parse(NetworkClient.downloadString(url));

    }
    
    /**
     * The first configured news category is queried with the per-language function, and any other
     * category is sent as a category filter. direction 0 pages with end_id and defaults to 30
     * items, direction 1 uses start_id and defaults to 40, and an explicit limit overrides either
     * default.
     */
    @SuppressWarnings("unchecked")
    public final NewsSet getNews(String category, String anchor, String limit, int direction) {
        ArrayList postParams = new ArrayList();
        AppConfig.getInstance();
        String[] hotDaily = AppConfig.getNewsCategories();
        Logger.warn("Engine", "query: " + category + " categories[0]: " + hotDaily[0]);
        // 相当于首页
        if (category.equals(hotDaily[0])) {
            Logger.info("Engine", "query Hot News");
            postParams.add(new BasicNameValuePair("function",
                    "get_previous_entries_by_language"));
        } else {
            Logger.info("Engine", "query other news");
            postParams.add(new BasicNameValuePair("category", category));
            postParams.add(new BasicNameValuePair("function",
                    "get_previous_entries_by_category"));
        }
        String lang = LocaleUtil.getCurrentLanguageCode();
        // Locale code "id" is sent as "ind"; every other code is sent unchanged.
        if (lang.equals("id")) {
        	lang = "ind";
        }
        // 不同语言使用不同code
        postParams.add(new BasicNameValuePair("language", lang));
        // For a direction other than 0 or 1, no anchor is sent even when one is given.
        if (anchor != null) {
            switch (direction) {
                case 0:
                    postParams.add(new BasicNameValuePair("end_id", anchor));
                    break;
                case 1:
                    postParams.add(new BasicNameValuePair("start_id", anchor));
                    break;
            }
        }
        BasicNameValuePair pair = null;
        if(limit != null) {
            pair = new BasicNameValuePair("limit", limit);
        } else {
            switch (direction) {
                case 0:
                    pair = new BasicNameValuePair("limit", "30");
                    break;
                case 1:
                    pair = new BasicNameValuePair("limit", "40");
                    break;
            }
        }
        postParams.add(pair);
        String content = NetworkClient.postForm(AppConstants.getNewsUrl(), postParams,
                NetworkClient.slowParams);
        // news stays 0 both for an empty array and when content is not a JSON array at all,
        // because the JSONException is only printed.
        int news = 0;
        try {
            JSONArray newsArray = new JSONArray(content);
            news = newsArray.length();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Switches to the backup URL when the primary post failed (postForm returns timeoutKey on
        // any exception) or returned no entries without starting with "null". The backup's text is
        // parsed unless it failed too, in which case the timeout marker itself reaches
        // NewsSet.fromJson below.
        if (NetworkClient.timeoutKey.equals(content)
                || (!content.startsWith("null") && news == 0)) {
            content = NetworkClient.postForm(AppConstants.getNewsBackupUrl(), postParams,
                    NetworkClient.slowParams);
            if (!NetworkClient.timeoutKey.equals(content)) {
                return NewsSet.fromJson(content);
            }
        }
        return NewsSet.fromJson(content);
    }
    
    /**
     * Picks one of three image hosts by the current language and splits query at its first '/'
     * into tag1 and tag2 ("a/b/c" gives "a" and "b/c"; with no '/', tag2 is empty). It then asks
     * for 100 items starting at offset.
     */
    @SuppressWarnings("unchecked")
    public final PictureSet getImages(String query, String offset) {
        String baseUrl = null;
        Language lang = LocaleUtil.getCurrentLanguage();
        if (lang == Language.JAPANESE || lang == Language.ENGLISH_INDIA
                || lang == Language.INDONESIAN || lang == Language.THAI) {
            baseUrl = "http://images-th.example/";
            
        } else if (lang == Language.ENGLISH || lang == Language.PORTUGUESE) {
            baseUrl = "http://images-br.example/";
            
        } else {
            baseUrl = "http://images-ar.example/";
        }
        String tag1 = query;
        String tag2 = "";
        if (query.indexOf('/') != -1) {
            tag1 = query.substring(0, query.indexOf('/'));
            tag2 = query.substring(query.indexOf('/') + 1);
        }
        String url;
        ArrayList postParams = new ArrayList();
        postParams.add(new BasicNameValuePair("type", "listjson"));
        postParams.add(new BasicNameValuePair("rt", "wifi"));
        postParams.add(new BasicNameValuePair("tag1", tag1));
        postParams.add(new BasicNameValuePair("tag2", tag2));
        postParams.add(new BasicNameValuePair("st", "0"));
        postParams.add(new BasicNameValuePair("start", offset));
        postParams.add(new BasicNameValuePair("rn", "100"));
        url = UrlBuilder.buildUrl(baseUrl, postParams);
        Logger.debug("Engine", "url: " + url);
        String content = NetworkClient.downloadString(url);
        return PictureSet.fromJson(content);
    }
    
    /**
     * cnt=1 requests a single nearby city, and parseFirst takes the first entry of the returned
     * list.
     */
    @SuppressWarnings("unchecked")
    public final WeatherModel getWeatherByLocation(double lat, double lon) {
        String url = "http://api.openweathermap.org/data/2.1/find/city?lat="
                + lat + "&lon=" + lon + "&cnt=1&lang=en";
        return WeatherModel.parseFirst(NetworkClient.downloadString(url));
    }
    
    @SuppressWarnings("unchecked")
    public final WeatherModel getWeatherByCity(int cityId) {
        String url = "http://api.openweathermap.org/data/2.1/weather/city/"
                + cityId;
        return WeatherModel.parseSingle(NetworkClient.downloadString(url));
    }
    
    @SuppressWarnings("unchecked")
    public final List getCategories(Language lang) {
        String url = AppConstants.getCategoryUrl(lang);
        return CategoryGroup.parseGroups(NetworkClient.downloadString(url), lang);
    }
    
    /**
     * The keyword is URL-encoded and appended directly to the suggest URL, and buildUrl with null
     * params returns that URL unchanged. parseItems receives the encoded keyword too, and any
     * exception gives an empty list.
     */
    @SuppressWarnings("unchecked")
    public final List searchList(String keyword, SearchEngine engine) {
        try {
            String encodeKeyWord = URLEncoder.encode(keyword, "UTF-8");
            String url = AppConstants.getSuggestUrl(engine) + encodeKeyWord;
            return responseHelper.parseItems(encodeKeyWord,
                    NetworkClient.downloadString(UrlBuilder.buildUrl(url, null)), engine);
        } catch (Exception e) {
            Logger.error("Engine", e.getMessage());
            return new ArrayList();
        }
    }
    
    /**
     * Returns "" on an exception; downloadString itself already returns "" after failed attempts
     * and null for an invalid URL.
     */
    @SuppressWarnings("unchecked")
    public final String getConfig() {
        try {
            return NetworkClient.downloadString(UrlBuilder.buildUrl(AppConstants.getConfUrl(),
                    null));
        } catch (Exception e) {
            Logger.error("Engine", e.getMessage());
            return "";
        }
    }
 
    /**
     * Same city id as getWeatherByCity but sent to the forecast endpoint, and parseForecast turns
     * the reply into one model per later day.
     */
    @SuppressWarnings("unchecked")
    public final List getForecast(int cityId) {
        String url = "http://api.openweathermap.org/data/2.2/forecast/city/"
                + cityId;
        return WeatherModel.parseForecast(NetworkClient.downloadString(url));
    }
    
}
