/*
 * Applies weather load results to WeatherActivity. Code 1 shows the current weather and then calls
 * weatherLoader.loadWeatherForCity with conditionCode. Code 2 stores the forecast in weatherCache,
 * serializes the cache into the card, updates it and shows the list. Code 3 reports a failure, and
 * code 4 only stops the spinner.
 */
package com.baidu.hao123.global.activity;

import android.os.Handler;
import android.os.Message;

import com.baidu.hao123.global.R;
import com.baidu.hao123.global.controller.CardController;
import com.baidu.hao123.global.model.WeatherModel;
import com.baidu.hao123.global.util.MessageUtils;
import com.baidu.hao123.global.util.SerializeUtil;

import java.util.List;

final class WeatherHandler extends Handler {
	
	final WeatherActivity activity;
	
	WeatherHandler(WeatherActivity activity) {
		super();
		this.activity = activity;
	}
	
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			WeatherActivity.onWeatherLoaded(activity, (WeatherModel) msg.obj);
			
			activity.weatherLoader.loadWeatherForCity(activity.conditionCode);
			
			break;
		case 2:
			try {
				List forecasters = (List) msg.obj;
				
				// A null list leaves the cache and the card as they were.
				if (forecasters != null) {
					activity.weatherCache.forecast = forecasters;
					activity.cardInfo.setSpecificData(SerializeUtil
					        .serialize(activity.weatherCache));
					CardController.getInstance()
					        .updateCard(activity.cardInfo, true);
					WeatherActivity.onForecastLoaded(activity, forecasters);
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				// Running in finally, the spinner stops and the progress hides even when
				// serializing or updating the card throws.
				WeatherActivity.stopLoadingAnimation(activity);
				WeatherActivity.hideProgressDelayed(activity);
			}
			
			break;
		case 3:
			WeatherActivity.stopLoadingAnimation(activity);
			WeatherActivity.hideProgressDelayed(activity);
			// The reload layout appears only when no complete cached weather and forecast is left
			// to show; the failure toast shows either way.
			if (activity.weatherCache == null
			        || activity.weatherCache.weather == null
			        || activity.weatherCache.forecast == null) {
				activity.showReloadLayout();
			}
			MessageUtils.showToastRes(R.string.common_fail_refresh);
			
			break;
		case 4:
			WeatherActivity.stopLoadingAnimation(activity);
			
			break;
		}
	}
}
