/*
 * Geocodes a search string off the UI thread and posts the result to the panel's handler as
 * message 1, where WeatherHandler resets the search box and offers the add-city dialog.
 */
package com.baidu.hao123.global.subscription;

import com.baidu.hao123.global.util.LocationInfo;
import com.baidu.hao123.global.util.LocationUtils;

final class CityQueryThread extends Thread {
    final WeatherPanel panel;
    /**
     * volatile so that a cancel from the UI thread is seen by this thread.
     */
    private volatile boolean running = true;
    private String query;

    public CityQueryThread(WeatherPanel panel, String searchStr) {
        this.panel = panel;
        query = searchStr;
    }

    public void cancel() {
        running = false;
    }

    @Override
    public void run() {
        LocationInfo info = LocationUtils.geocodeAddress(query);
        // A cancelled search still runs the geocode, but its result, null included, is dropped.
        if (running) {
            panel.handler.sendMessage(panel.handler.obtainMessage(1, info));
        }
    }
}
