/*
 * Shows the current weather for a fixed city or for the device location, starting in the error
 * layout until data arrives. A fresh cached result, deserialized from the card data, is posted
 * straight to WeatherHandler as message 1. Otherwise fetchWeather starts a LocationLoader with no
 * location. Current-location cards also register a weak reference with LocationUtils, and each
 * location reported through onResult starts another fetch for it. WeatherHandler, created with the
 * card, applies message 1 to the views and shows the error layout for message 2.
 */
package com.baidu.hao123.global.view.card;

import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.R;
import com.baidu.hao123.global.activity.WeatherActivity;
import com.baidu.hao123.global.callback.ResultCallback;
import com.baidu.hao123.global.log.UserLogStats;
import com.baidu.hao123.global.lib.pagedraggrid.CardInfo;
import com.baidu.hao123.global.model.WeatherCache;
import com.baidu.hao123.global.model.WeatherModel;
import com.baidu.hao123.global.util.LocationInfo;
import com.baidu.hao123.global.util.LocationUtils;
import com.baidu.hao123.global.util.Logger;
import com.baidu.hao123.global.util.SerializeUtil;

import java.lang.ref.WeakReference;

public final class WeatherCardView extends BaseCard implements ResultCallback {
    static String TAG = "WeatherCardView";
    TextView cityView;
    ImageView iconView;
    TextView dateView;
    TextView tempView;
    RelativeLayout dataLayout;
    RelativeLayout errorLayout;
    WeatherModel weatherInfo;
    /**
     * Created on the thread that builds the card, so its messages are handled there.
     */
    Handler handler = new WeatherHandler(this);
    LocationInfo cityInfo;
    WeatherCache cachedWeather;
    private WeakReference weakCard;

    public WeatherCardView(ViewGroup parent, LayoutInflater inflater, CardInfo data) {
        super(parent, inflater, R.layout.weather_card, data);
        this.dataLayout = (RelativeLayout) this.view.findViewById(R.id.layout_data);
        this.errorLayout = (RelativeLayout) this.view.findViewById(R.id.layout_error);
        // Only the two layouts are looked up before this call, because showError needs nothing
        // else.
        this.showError();
        this.cityView = (TextView) this.view.findViewById(R.id.txt_weather_city);
        this.iconView = (ImageView) this.view.findViewById(R.id.img_weather_icon);
        this.dateView = (TextView) this.view.findViewById(R.id.txt_weather_date);
        this.tempView = (TextView) this.view.findViewById(R.id.txt_weather_temp);
        this.cityInfo = LocationInfo.fromJsonString(this.cardData.getSpecificKey());
        // A null parse result is handled like the current location.
        if (this.cityInfo == null || this.cityInfo.isCurrentLocation()) {
            if (this.weakCard == null) {
                // The listener list gets a weak reference, which by itself does not keep the card
                // from being garbage-collected.
                this.weakCard = new WeakReference(this);
            }
            LocationUtils.addListener(this.weakCard);
        } else {
            this.cityView.setCompoundDrawables(null, null, null, null);
        }
        this.cachedWeather = (WeatherCache) SerializeUtil.deserialize(this.cardData.getSpecificData());
        if (this.cachedWeather != null && this.cachedWeather.isFresh()) {
            Logger.debug(TAG, "weather from cache");
            // Posting rather than filling the views directly means the data shows on a later turn
            // of the handler's loop, after the constructor returns.
            this.handler.sendMessage(this.handler.obtainMessage(1, this.cachedWeather.weather));
            return;
        } else {
            Logger.debug(TAG, "getWeather...");
            this.fetchWeather(null);
        }
    }

    private void fetchWeather(LocationInfo location) {
        new LocationLoader(this, location).start();
    }

    final void showError() {
        this.dataLayout.setVisibility(View.GONE);
        this.errorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onResult(LocationInfo location) {
        this.fetchWeather(location);
    }

    @Override
    public final void onFinish() {
    }

    @Override
    public final void onClick(View v) {
        final Intent intent = new Intent(Hao123App.getMainActivity(), WeatherActivity.class);
        intent.putExtra("card", this.cardData);
        Hao123App.getMainActivity().startActivity(intent);
        UserLogStats.record(114);
    }
}
