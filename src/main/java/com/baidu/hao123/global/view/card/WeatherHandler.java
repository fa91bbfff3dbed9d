/*
 * Applies weather results to a WeatherCardView on the thread the handler was created on. Message 1
 * carries a WeatherModel. A null model falls back to the error layout. Otherwise the city label,
 * temperature, today's date and icon are filled, and the data layout replaces the error layout.
 * Message 2 shows the error layout, and other codes are ignored.
 */
package com.baidu.hao123.global.view.card;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.R;
import com.baidu.hao123.global.config.AppConfig;
import com.baidu.hao123.global.model.WeatherModel;
import com.baidu.hao123.global.util.BitmapUtils;
import com.baidu.hao123.global.util.DateUtil;
import com.baidu.hao123.global.util.LocationInfo;
import com.baidu.hao123.global.util.StringUtils;

final class WeatherHandler extends Handler {
    final WeatherCardView cardView;

    WeatherHandler(WeatherCardView cardView) {
        this.cardView = cardView;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                this.cardView.weatherInfo = (WeatherModel) msg.obj;
                if (this.cardView.weatherInfo != null) {
                    // The model's city name is the default label, overwritten below when a better
                    // one is known.
                    this.cardView.cityView.setText(this.cardView.weatherInfo.cityName);
                    // For current-location cards the app's stored city wins. Without a usable one,
                    // a cached model shows its own label and a fresh one shows the temp_local
                    // string.
                    if (this.cardView.cityInfo == null || this.cardView.cityInfo.isCurrentLocation()) {
                        LocationInfo currentLocation = AppConfig.getInstance().getLocationData();
                        if (currentLocation == null || !currentLocation.hasLocation() || StringUtils.isBlank(currentLocation.getCityName())) {
                            if (this.cardView.weatherInfo.cached) {
                                this.cardView.cityView.setText(this.cardView.weatherInfo.label);
                            } else {
                                this.cardView.cityView.setText(R.string.temp_local);
                            }
                        } else {
                            this.cardView.cityView.setText(currentLocation.getCityName());
                        }
                    } else if (this.cardView.cityInfo != null && !StringUtils.isBlank(this.cardView.cityInfo.getCityName())) {
                        this.cardView.cityView.setText(this.cardView.cityInfo.getCityName());
                    }
                    this.cardView.tempView.setText(StringUtils.formatTemperature(this.cardView.weatherInfo.temp));
                    this.cardView.dateView.setText(DateUtil.getCurrentDate());
                    // If even the loader with a fallback returns null, the default drawable is set
                    // directly as a resource.
                    final Bitmap bmp = BitmapUtils.loadBitmapWithFallback(Hao123App.appContext, this.cardView.weatherInfo.icon, R.drawable.browse_title_icon_default);
                    if (bmp != null) {
                        this.cardView.iconView.setImageBitmap(bmp);
                    } else {
                        this.cardView.iconView.setImageResource(R.drawable.browse_title_icon_default);
                    }
                    this.cardView.dataLayout.setVisibility(View.VISIBLE);
                    this.cardView.errorLayout.setVisibility(View.GONE);
                    return;
                }
                this.cardView.showError();
                return;
            case 2:
                this.cardView.showError();
                return;
            default:
                return;
        }
    }
}
