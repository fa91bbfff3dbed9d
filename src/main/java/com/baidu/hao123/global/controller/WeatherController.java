package com.baidu.hao123.global.controller;

import com.baidu.hao123.global.util.LocationInfo;

public final class WeatherController extends com.baidu.hao123.global.controller.BaseController {

    /**
     * Constructor.
     * @param context the context.
     * @param handler the handler.
     */
    public WeatherController(final android.content.Context context, final android.os.Handler handler) {
        super(context, handler);
    }

    /**
     * Asynchronously loads the weather.
     */
    public final void loadWeatherForCity(final int cityCode) {
        // A code of -1 means no city, so no thread starts and no message is posted.
        if (cityCode != -1) {
            // Asynchronously loading weather as per the city.
            new Thread(new CityWeatherTask(this, cityCode)).start();
        }
    }

    /**
     * Load weather data by location info.
     * @param cityCode the city code.
     * @param locationInfo the location info.
     */
    public final void loadWeatherForLocation(final int cityCode, final LocationInfo locationInfo) {
        // Unlike loadWeatherForCity, this starts even with cityCode -1, and LocationWeatherTask
        // then uses the location.
        new LocationWeatherTask(this, locationInfo, cityCode).start();
    }
}
