/*
 * Runnable that fetches the forecast list for one city code through ApiEngine and reports to the
 * owning WeatherController's handler: message 2 with the list as obj on success, empty message 3
 * when the list is null or anything throws. WeatherController.loadWeatherForCity runs it on a new
 * thread only for codes other than -1.
 */
package com.baidu.hao123.global.controller;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.network.ApiEngine;
import com.baidu.hao123.global.util.Logger;

import java.util.List;

/**
 * Runnable Task for retrieving weather data by city.
 */
final class CityWeatherTask implements Runnable {
    /** The city code. */
    private final int cityCode;

    /** The owner. */
    private com.baidu.hao123.global.controller.WeatherController owner;

    /**
     * Constructor.
     * 
     * @param owner the owner
     * @param cityCode the city code.
     */
    CityWeatherTask(final com.baidu.hao123.global.controller.WeatherController owner, final int cityCode) {
        super();
        this.owner = owner;
        this.cityCode = cityCode;
    }

    @Override
    public void run() {
        try {
            final List forecastList = ApiEngine.getInstance(
                    Hao123App.appContext).getForecast(cityCode);
            if (forecastList == null) {
                owner.handler.sendEmptyMessage(3);
            } else {
                owner.handler.sendMessage(owner.handler.obtainMessage(
                        2, forecastList));
            }
        } catch (Exception e) {
            Logger.debug("WeatherController", e.getMessage());
            // Failures use the same code 3 as a null result, so the handler cannot tell them
            // apart.
            owner.handler.sendEmptyMessage(3);
        }
    }
}
