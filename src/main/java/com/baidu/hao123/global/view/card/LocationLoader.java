/*
 * Runs on its own thread to fetch weather for the weather card and hand the result back to the
 * owning view. It picks one coordinate source in a fixed order of priority, calls ApiEngine once,
 * and then posts the result to the view's handler. It also stores the result in the view's
 * WeatherCache, which is serialized into the card data and pushed through CardController. It reads
 * and writes the owner's cityInfo, cachedWeather and cardData fields from this background thread.
 */
package com.baidu.hao123.global.view.card;

import android.location.Location;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.config.AppConfig;
import com.baidu.hao123.global.controller.CardController;
import com.baidu.hao123.global.model.Language;
import com.baidu.hao123.global.model.WeatherCache;
import com.baidu.hao123.global.model.WeatherModel;
import com.baidu.hao123.global.network.ApiEngine;
import com.baidu.hao123.global.util.LocaleUtil;
import com.baidu.hao123.global.util.LocationInfo;
import com.baidu.hao123.global.util.LocationUtils;
import com.baidu.hao123.global.util.Logger;
import com.baidu.hao123.global.util.SerializeUtil;
import com.baidu.hao123.global.util.StringUtils;

final class LocationLoader extends Thread {
    /**
     * Point supplied at construction; may be null. It is consulted only when no city is chosen or
     * the chosen city is the current location.
     */
    private final LocationInfo savedPoint;

    final WeatherCardView owner;

    LocationLoader(WeatherCardView owner, LocationInfo point) {
        super();
        this.owner = owner;
        this.savedPoint = point;
    }

    @Override
    public final void run() {
        super.run();
        try {
            WeatherModel weather = null;
            // Source order: a chosen city that is not the current location, then savedPoint, then
            // the saved location from AppConfig, then the device's last known location, and
            // finally a language-based default city.
            if (owner.cityInfo != null && !owner.cityInfo.isCurrentLocation()) {
                weather = ApiEngine.getInstance(Hao123App.appContext).getWeatherByLocation(owner.cityInfo.getLatitude(),
                        owner.cityInfo.getLongitude());
            } else if (savedPoint != null) {
                weather = ApiEngine.getInstance(Hao123App.appContext).getWeatherByLocation(savedPoint.getLatitude(),
                        savedPoint.getLongitude());
            } else {
                LocationInfo saved = AppConfig.getInstance().getLocationData();
                // Saved data counts only if it has coordinates and a non-empty city name;
                // otherwise the device location is tried.
                if (saved != null && saved.hasLocation() && !StringUtils.isEmpty(saved.getCityName())) {
                    weather = ApiEngine.getInstance(Hao123App.appContext).getWeatherByLocation(saved.getLatitude(),
                            saved.getLongitude());
                } else {
                    Location lastKnown = LocationUtils.getLastKnownLocation2(Hao123App.appContext);
                    if (lastKnown == null) {
                        // No location available: fall back to a default city for the current language
                        String initCity = "Washington";
                        // These defaults apply to any language not matched by the branches below.
                        int cityId = 5815135;
                        Language lang = LocaleUtil.getCurrentLanguage();
                        if (lang == Language.JAPANESE) {
                            cityId = 1850147;
                            initCity = "\u6771\u4EAC";
                        } else if (lang == Language.THAI) {
                            cityId = 1609350;
                            initCity = "\u0e01\u0e23\u0e38\u0e07\u0e40\u0e17\u0e1e\u0e2f";
                        } else if (lang == Language.INDONESIAN) {
                            cityId = 1642911;
                            initCity = "Jakarta";
                        } else if (lang == Language.PORTUGUESE) {
                            cityId = 3469058;
                            initCity = "Bras\u00EDlia";
                        } else if (lang == Language.ENGLISH_INDIA) {
                            cityId = 1261481;
                            initCity = "New Delhi";
                        } else if (lang == Language.Arabic) {
                            cityId = 360630;
                            initCity = "\u0627\u0644\u0642\u0627\u0647\u0631\u0629";
                        }
                        // The fallback is fetched by city id rather than by coordinates, and the
                        // result is marked cached and labelled with initCity.
                        weather = ApiEngine.getInstance(Hao123App.appContext).getWeatherByCity(cityId);
                        if (weather != null) {
                            weather.cached = true;
                            weather.label = initCity;
                        }
                    } else {
                        // geocodeLocation runs before the fetch; its return value is not used
                        // here.
                        LocationUtils.geocodeLocation(lastKnown);
                        weather = ApiEngine.getInstance(Hao123App.appContext).getWeatherByLocation(lastKnown.getLatitude(),
                                lastKnown.getLongitude());
                    }
                }
            }

            if (weather != null) {
                // Message what 1 carries the WeatherModel as obj and is handled on the handler's
                // thread.
                owner.handler.sendMessage(owner.handler.obtainMessage(1, weather));

                // A first result creates the cache. Because && binds tighter than ||, the forecast
                // is cleared when no city is chosen, or when the city is the current location and
                // the cache is not fresh.
                if (owner.cachedWeather == null) {
                    owner.cachedWeather = new WeatherCache();
                } else if (owner.cityInfo == null
                        || owner.cityInfo.isCurrentLocation() && !owner.cachedWeather.isFresh()) {
                    owner.cachedWeather.forecast = null;
                }

                // The weather entry is replaced in every branch, so the cache always holds the
                // latest result.
                owner.cachedWeather.weather = weather;

                // The whole cache is serialized into the card data before the card update, so the
                // stored card reflects this fetch.
                owner.cardData.setSpecificData(SerializeUtil.serialize(owner.cachedWeather));
                CardController.getInstance().updateCard(owner.cardData, true);
            } else {
                // Message what 2 with no payload tells the view that no weather was obtained.
                owner.handler.sendEmptyMessage(2);
            }
        } catch (Exception e) {
            // Any exception, from the network or from serialization, is only logged, and neither
            // message 1 nor message 2 is sent.
            Logger.debug(WeatherCardView.TAG, e.getMessage());
        }
    }

}
