/*
 * Turns weather JSON into WeatherModel objects: parseFirst takes the first element of a "list"
 * array and parseSingle a bare object, both through parseObject, while parseForecast folds a list
 * of timed entries into one model per day. Temperatures arrive in Kelvin and are stored in Celsius
 * by subtracting 273.15, and iconPath maps icon codes to bundled image paths. Each parser catches
 * its own exceptions, logs them and returns null, and getDescription maps weatherId to a localized
 * string from the app resources.
 */
package com.baidu.hao123.global.model;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.R;
import com.baidu.hao123.global.util.DateUtil;
import com.baidu.hao123.global.util.Logger;
import com.baidu.hao123.global.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class WeatherModel implements Serializable {

    // 城市名
    public String cityName;

    // 城市id
    public int cityId;

    // 更新时间
    public long time;

    // 纬度
    public double lat;

    // 经度
    public double lon;

    // 气压
    public int pressure;

    // 湿度
    public int humidity;

    // 最高温度
    public double tempMax;

    // 最低温度
    public double tempMin;

    // 当前温度
    public double temp;

    // 天气id
    public int weatherId;

    // 风速
    public double windSpeed;

    // 风向
    public double windDeg;

    // 天气描述
    public String description;

    // 天气icon
    public String icon;
    
    public String label = "";
    
    public boolean cached = false;
    /**
     * 上次获取信息的时间，而非描述天气的时间
     */
    public long fetchTime;
    
    /**
     * Returns a blank WeatherModel, not null, when "list" is missing or empty; returns null when
     * the text is not JSON or parseObject fails on the first element.
     */
    public static WeatherModel parseFirst(String json) {
        WeatherModel weather = new WeatherModel();
        try {
            JSONObject firstObj = new JSONObject(json);
            JSONArray list = firstObj.optJSONArray("list");
            if (list != null && list.length() > 0) {
                weather = parseObject(list.getJSONObject(0));
            }
        } catch (Exception e) {
            Logger.debug("WeatherModel", "Exception : " + e.getMessage());
            weather = null;
        }
        return weather;
    }
    
    /**
     * Expects "coord", "main", "wind" and a non-empty "weather" array; if any is missing, the
     * resulting exception is caught and null is returned, so a half-filled model is never handed
     * out. Scalar fields use opt getters, so a missing value becomes 0, NaN or an empty string
     * instead of an error.
     */
    private static WeatherModel parseObject(JSONObject obj) {
        WeatherModel weather = null;
        try {
            weather = new WeatherModel();
            weather.cityId = obj.optInt("id");
            weather.cityName = obj.optString("name");
            JSONObject coord = obj.optJSONObject("coord");
            weather.lat = coord.optDouble("lat");
            weather.lon = coord.optDouble("lon");
            JSONObject main = (JSONObject) obj.opt("main");
            // to c
            weather.temp = main.optDouble("temp") - 273.15;
            weather.tempMin = main.optDouble("temp_min") - 273.15;
            weather.tempMax = main.optDouble("temp_max") - 273.15;
            weather.pressure = main.optInt("pressure");
            weather.humidity = main.optInt("humidity");
            weather.time = obj.optLong("dt");
            JSONObject wind = (JSONObject) obj.opt("wind");
            weather.windSpeed = wind.optDouble("speed");
            weather.windDeg = wind.optDouble("deg");
            JSONArray weatherObjs = obj.optJSONArray("weather");
            JSONObject weatherEntry = weatherObjs.getJSONObject(0);
            weather.weatherId = weatherEntry.optInt("id");
            weather.description = weatherEntry.optString("description");
            weather.icon = iconPath(weatherEntry.optString("icon"), "");
            // Set from the local clock at parse time, not from the API's dt field;
            // WeatherCache.isFresh measures age from this value.
            weather.fetchTime = new Date().getTime();
        } catch (Exception e) {
            Logger.debug("WeatherModel", "Exception : " + e.getMessage());
            weather = null;
        }
        return weather;
    }
    
    /**
     * Example: "04n" becomes "04d", then "03d", giving icons/weather/03d.png, or
     * icons/weather/03d_2.png with the "_2" suffix that parseForecast passes; replace swaps every
     * 'n' in the code, not only a trailing one.
     */
    private static String iconPath(String path, String fix) {
        // 未提供夜间背景的按日间背景取
        String basePath = "icons/weather/";
        String iconCode = path.replace("n", "d");
        if (iconCode.equals("04d")) {
            iconCode = "03d";
        } else if (iconCode.equals("10d")) {
            iconCode = "09d";
        }
        return basePath + iconCode + fix + ".png";
    }
    
    /**
     * Parses one object with no "list" wrapper; any failure, including non-JSON text, gives null.
     */
    public static WeatherModel parseSingle(String json) {
        WeatherModel weather = null;
        try {
            JSONObject firstObj = new JSONObject(json);
            weather = parseObject(firstObj);
        } catch (Exception e) {
            Logger.debug("WeatherModel", "Exception : " + e.getMessage());
            weather = null;
        }
        return weather;
    }
    
    /**
     * values and the weather_desp string array are parallel: the index of the code equal to
     * weatherId selects the string, and an unknown id falls back to index 0, the slot paired with
     * -999. Hao123App.appContext must already be set, and the resource array must be at least as
     * long as the matched index.
     */
    public final String getDescription() {
        int[] values = {
            -999, 200, 201, 202, 210, 211, 212, 221, 230, 231, 232, 300,
            301, 302, 310, 311, 312, 321, 500, 501, 502, 503, 504, 511,
            520, 521, 522, 600, 601, 602, 611, 621, 701, 711, 721, 731,
            741, 800, 801, 802, 803, 804, 900, 901, 902, 903, 904, 905,
            906, 761
        };
        String[] weatherDesps = Hao123App.appContext.getResources().getStringArray(R.array.weather_desp);
        for (int i = 0; i < values.length; i++) {
            if (values[i] == this.weatherId) {
                return weatherDesps[i];
            }
        }
        return weatherDesps[0];
    }
    
    /**
     * Groups entries by the date part of dt_txt and skips today's. For each later day it keeps the
     * lowest temp_min and highest temp_max, and takes the detail fields from a 12:00, 13:00 or
     * 14:00 entry, a later midday entry overwriting an earlier one. Returns an empty list when
     * there is no "list" array and null on any parse error.
     */
    public static List parseForecast(String json) {
        List weather = new ArrayList();
        try {
            JSONObject firstObj = new JSONObject(json);
            JSONArray list = firstObj.optJSONArray("list");
            if (list != null && list.length() > 0) {
                // 处理今天气温展示问题
                String todayKey = DateUtil.formatNow("yyyy-MM-dd HH:mm");
                JSONObject entry = null;
                double lowest = Double.MAX_VALUE;
                double highest = Double.MIN_VALUE;
                WeatherModel timeWeather = new WeatherModel();
                String lastDay = "";
                String currentDay = "";
                for (int i = 0; i < list.length(); i++) {
                    entry = list.getJSONObject(i);
                    String datetime = entry.optString("dt_txt");
                    String[] dateAndTime = datetime.split(" ");
                    currentDay = dateAndTime[0];
                    if (todayKey.startsWith(currentDay)) {
                        continue;
                    }
                    // A day is closed when the first entry of a different day arrives: its Kelvin
                    // extremes are converted, it is appended, and a new model and reset extremes
                    // start. Example: temp_min 280 and 283 and temp_max 290 and 288 close as
                    // tempMin 6.85 and tempMax 16.85.
                    if (!StringUtils.isBlank(lastDay)) {
                        if (!currentDay.equals(lastDay)) {
                            timeWeather.tempMin = lowest - 273.15;
                            timeWeather.tempMax = highest - 273.15;
                            timeWeather.fetchTime = new Date().getTime();
                            weather.add(timeWeather);
                            timeWeather = new WeatherModel();
                            lowest = Double.MAX_VALUE;
                            highest = Double.MIN_VALUE;
                        } else {
                            currentDay = lastDay;
                        }
                    }
                    JSONObject main = (JSONObject) entry.opt("main");
                    if (main.optDouble("temp_min") < lowest) {
                        lowest = main.optDouble("temp_min");
                    }
                    if (main.optDouble("temp_max") > highest) {
                        highest = main.optDouble("temp_max");
                    }
                    // 筛选出我们需要用的时间点
                    String date = entry.optString("dt_txt");
                    // Entries at other hours feed only the day's min and max; a day with no midday
                    // entry keeps default detail fields (0 and null).
                    if (date != null
                            && (date.endsWith("12:00:00") || date.endsWith("13:00:00") || date.endsWith("14:00:00"))) {
                        // to c
                        timeWeather.temp = main.optDouble("temp") - 273.15;
                        timeWeather.pressure = main.optInt("pressure");
                        timeWeather.humidity = main.optInt("humidity");
                        timeWeather.time = DateUtil.parseDate(entry.optString("dt_txt"),
                                "yyyy-MM-dd HH:mm:ss");
                        JSONObject wind = (JSONObject) entry.opt("wind");
                        timeWeather.windSpeed = wind.optDouble("speed");
                        timeWeather.windDeg = wind.optDouble("deg");
                        JSONArray weatherObjs = entry.optJSONArray("weather");
                        JSONObject weatherEntry = weatherObjs.getJSONObject(0);
                        timeWeather.weatherId = weatherEntry.optInt("id");
                        timeWeather.description = weatherEntry.optString("description");
                        timeWeather.icon = iconPath(weatherEntry.optString("icon"), "_2");
                    }
                    lastDay = currentDay;
                }
            }
        } catch (Exception e) {
            Logger.debug("WeatherModel", "Exception : " + e.getMessage());
            weather = null;
        }
        return weather;
    }
}
