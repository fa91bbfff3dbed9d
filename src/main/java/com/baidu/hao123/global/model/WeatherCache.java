/*
 * Holds a current-weather model and a forecast list; isFresh decides whether they can be reused,
 * looking only at the current model's fetchTime.
 */
package com.baidu.hao123.global.model;

import com.baidu.hao123.global.util.DateUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public final class WeatherCache implements Serializable {
	
	public WeatherModel weather;
	
	public List forecast;
	
	public final boolean isFresh() {
		long nowMillis = new Date().getTime();
		if (weather != null && DateUtil.formatTime(weather.fetchTime, DateUtil.defaultTimeZone())
				.equals(DateUtil.formatTime(nowMillis, DateUtil.defaultTimeZone()))) {
			long diff = new Date().getTime() - weather.fetchTime;
			// 3 * 60 * 60 * 1000 = 10,800,000 ms, so data fetched three hours or more ago is stale
			// even when the two formatted times match.
			if (diff < 3 * 60 * 60 * 1000) {
				return true;
			}
		}
		return false;
	}
}
