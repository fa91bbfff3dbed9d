/*
 * Background thread that obtains a WeatherModel for one LocationInfo and city code and posts it to
 * the owning WeatherController's handler as message 1, or empty message 3 when no model results or
 * anything throws. A null location, or one marked as the current location, is served in order from
 * its own coordinates, the saved location in AppConfig, the last known device location, and
 * finally a fixed city per UI language. Any other location uses the city code when it is not -1,
 * else the location's coordinates if it has them.
 */
package com.baidu.hao123.global.controller;

import android.location.Location;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.network.ApiEngine;
import com.baidu.hao123.global.config.AppConfig;
import com.baidu.hao123.global.model.Language;
import com.baidu.hao123.global.model.WeatherModel;
import com.baidu.hao123.global.util.LocaleUtil;
import com.baidu.hao123.global.util.LocationInfo;
import com.baidu.hao123.global.util.LocationUtils;
import com.baidu.hao123.global.util.Logger;
import com.baidu.hao123.global.util.StringUtils;

/**
 * Task for retrieving weather data by location.
 */
final class LocationWeatherTask extends Thread {

    private com.baidu.hao123.global.controller.WeatherController owner;
    private final LocationInfo location;
    /**
     * -1 stands for no city code; it is only consulted when the location is not the current one.
     */
    private final int cityCode;

    /**
     * Constructor.
     * @param owner the owner.
     * @param location the location info.
     * @param cityCode the city code.
     */
    LocationWeatherTask(final com.baidu.hao123.global.controller.WeatherController owner,
            final LocationInfo location, final int cityCode) {
        super();
        this.owner = owner;
        this.location = location;
        this.cityCode = cityCode;
    }

    @Override
    public void run() {
        super.run();
        try {
            WeatherModel weatherModel = null;
            // Example: a current location without coordinates, plus a saved location with
            // coordinates and a non-blank city name, ends in the final else branch and queries by
            // the saved coordinates.
            if (location == null || location.isCurrentLocation()) {
                if (location != null && location.hasLocation()) {
                    weatherModel = ApiEngine.getInstance(Hao123App.appContext)
                            .getWeatherByLocation(location.getLatitude(), location.getLongitude());
                } else {
                    LocationInfo saved = AppConfig.getInstance().getLocationData();
                    // The saved location is used only when it has coordinates and a non-blank city
                    // name; otherwise location updates are started and the last known device
                    // location is read instead.
                    if (saved == null || !saved.hasLocation() || StringUtils.isBlank(saved.getCityName())) {
                        LocationUtils.startLocationUpdates();
                        Location current = LocationUtils.getLastKnownLocation2(Hao123App.appContext);
                        if (current != null) {
                            weatherModel = ApiEngine.getInstance(Hao123App.appContext).getWeatherByLocation(
                                    current.getLatitude(), current.getLongitude());
                        } else {
                            // Fall back to a default city for the current language.
                            final String cityName;
                            // Each listed language maps to one fixed city id; any other language
                            // falls through to the last branch.
                            final Language language = LocaleUtil.getCurrentLanguage();
                            if (language == Language.JAPANESE) {
                                weatherModel = ApiEngine.getInstance(Hao123App.appContext).getWeatherByCity(
                                        1850147);// Tokyo
                                cityName = "\u6771\u4eac";
                            } else if (language == Language.THAI) { 
                                weatherModel = ApiEngine.getInstance(Hao123App.appContext).getWeatherByCity(
                                        1609350);// Bangkok
                                cityName = "\u0e01\u0e23\u0e38\u0e07\u0e40\u0e17\u0e1e\u0e2f";
                            } else if (language == Language.INDONESIAN) {
                                weatherModel = ApiEngine.getInstance(Hao123App.appContext).getWeatherByCity(
                                        1642911);// Jakarta
                                cityName = "Jakarta";
                            } else if (language == Language.PORTUGUESE) {
                                weatherModel = ApiEngine.getInstance(Hao123App.appContext).getWeatherByCity(
                                        3469058);// Brasilia
                                cityName = "Bras\u00edlia";
                            } else if (language == Language.ENGLISH_INDIA) {
                                weatherModel = ApiEngine.getInstance(Hao123App.appContext).getWeatherByCity(
                                        1261481);// Delhi
                                cityName = "New Delhi";
                            } else if (language == Language.Arabic) {
                                weatherModel = ApiEngine.getInstance(Hao123App.appContext).getWeatherByCity(
                                        360630);// Cairo
                                cityName = "\u0627\u0644\u0642\u0627\u0647\u0631\u0629";
                            } else {
                                weatherModel = ApiEngine.getInstance(Hao123App.appContext).getWeatherByCity(
                                        5815135);// Washington
                                cityName = "Washington";
                            }
                            // The fallback model is flagged as cached and given the city name
                            // chosen above as its label.
                            weatherModel.cached = true;
                            weatherModel.label = cityName;
                        }
                    } else {
                        weatherModel = ApiEngine.getInstance(Hao123App.appContext).getWeatherByLocation(
                                saved.getLatitude(), saved.getLongitude());
                    }
                }
            } else {
                // Only without a city code are the location's own coordinates used; with neither,
                // weatherModel stays null and message 3 is sent.
                if (cityCode != -1) {
                    weatherModel = ApiEngine.getInstance(Hao123App.appContext)
                            .getWeatherByCity(cityCode);
                } else {
                    if (location != null && location.hasLocation()) {
                        weatherModel = ApiEngine.getInstance(Hao123App.appContext)
                                .getWeatherByLocation(location.getLatitude(), location.getLongitude());
                    }
                }
            }
            // Message 1 carries the model as obj; a null model from any branch, including a null
            // API result, is reported as 3.
            if (weatherModel != null) {
                owner.handler.sendMessage(owner.handler.obtainMessage(
                        1, weatherModel));
            } else {
                owner.handler.sendEmptyMessage(3);
            }
        } catch (Exception e) {
            Logger.debug("WeatherController", e.getMessage());
            // Exceptions are reported with the same message 3 as an empty result.
            owner.handler.sendEmptyMessage(3);
        }
    }
}
