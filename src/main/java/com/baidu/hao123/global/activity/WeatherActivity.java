/*
 * Displays current weather and a forecast for the card's city, taking them from the card's
 * serialized WeatherCache when it is fresh or requesting them through WeatherController. The city
 * comes from the card's specific key; when it is absent or marks the current location, the
 * activity registers for location results through LocationUtils, and onResult reloads when a
 * different city name arrives. Static helpers let other classes push loaded weather and forecasts
 * in and post the loading, progress and reload-layout tasks on the handler.
 */
package com.baidu.hao123.global.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.R;
import com.baidu.hao123.global.adapter.WeatherForecastAdapter;
import com.baidu.hao123.global.callback.ResultCallback;
import com.baidu.hao123.global.config.AppConfig;
import com.baidu.hao123.global.controller.WeatherController;
import com.baidu.hao123.global.lib.pagedraggrid.CardInfo;
import com.baidu.hao123.global.model.WeatherCache;
import com.baidu.hao123.global.model.WeatherModel;
import com.baidu.hao123.global.util.BitmapUtils;
import com.baidu.hao123.global.util.DateUtil;
import com.baidu.hao123.global.util.LocationInfo;
import com.baidu.hao123.global.util.LocationUtils;
import com.baidu.hao123.global.util.MessageUtils;
import com.baidu.hao123.global.network.NetworkClient;
import com.baidu.hao123.global.util.SerializeUtil;
import com.baidu.hao123.global.util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;

public class WeatherActivity extends BaseActivity implements ActionCallback, ResultCallback{

	TextView loadingText;
	LinearLayout reloadLayout;
	Button refreshButton;
	/**
	 * Starts at -1 and becomes weather.cityId once weather is shown; both loader calls receive it.
	 */
	int conditionCode = -1;
	WeatherCache weatherCache;
	CardInfo cardInfo;
	Handler handler = new WeatherHandler(this);
	WeatherController weatherLoader;
	LocationInfo currentCity;
	private ImageView iconView;
	private TextView cityText;
	private TextView dateText;
	private TextView tempText;
	private TextView descText;
	private ListView forecastList;
	/**
	 * Created once, so the same reference object is passed to LocationUtils.addListener in
	 * onCreate and to removeListener in onStop.
	 */
	private WeakReference activityRef;

	static void onWeatherLoaded(WeatherActivity activity, WeatherModel weather) {
		activity.showWeather(weather);
	}

	static void onForecastLoaded(WeatherActivity activity, List forecast) {
		activity.showForecast(forecast);
	}

	private void showWeather(WeatherModel weather) {
		// A null model leaves every view unchanged; otherwise the cache is created if needed and
		// its weather is replaced.
		if (weather != null) {
			if (weatherCache == null) {
				weatherCache = new WeatherCache();
			}

			weatherCache.weather = weather;

			cityText.setText(weather.cityName);
			// For the current-location case the city name is chosen in order: the saved location's
			// name, then weather.label when the model is cached, then the temp_local string; for a
			// fixed city, its own name overrides weather.cityName when non-empty.
			if (currentCity == null || currentCity.isCurrentLocation()) {
				LocationInfo savedLocation = AppConfig.getInstance()
						.getLocationData();
				if (savedLocation != null
						&& savedLocation.hasLocation()
						&& !StringUtils.isEmpty(savedLocation.getCityName())) {
					cityText.setText(savedLocation.getCityName());
				} else {
					if (weather.cached) {
						cityText.setText(weather.label);
					} else {
						cityText.setText(R.string.temp_local);
					}
				}
			} else {
				if (currentCity != null
						&& !StringUtils.isEmpty(currentCity.getCityName())) {
					cityText.setText(currentCity.getCityName());
				}
			}
			tempText.setText(StringUtils.formatTemperature(weather.temp));
			descText.setText(weather.getDescription());
			conditionCode = weather.cityId;

			// The fallback drawable is set directly if the loader still returns null.
			Bitmap image = BitmapUtils.loadBitmapWithFallback(Hao123App.appContext, weather.icon, R.drawable.browse_title_icon_default);
			if (image == null) {
				iconView.setImageResource(R.drawable.browse_title_icon_default);
			} else {
				iconView.setImageBitmap(image);
			}
		}
	}

	private void showForecast(List forecastModels) {
		// A null list keeps the existing adapter; otherwise a new adapter replaces it.
		if (forecastModels != null) {
			WeatherForecastAdapter adapter = new WeatherForecastAdapter(
					forecastModels);
			forecastList.setAdapter(adapter);
		}
	}

	static void stopLoadingAnimation(WeatherActivity activity) {
		activity.handler.postDelayed(new WeatherStopLoadingAnimTask(activity), 50);
	}

	static void hideProgressDelayed(WeatherActivity activity) {
		activity.handler.postDelayed(new WeatherHideProgressTask(activity), 1000);
	}

	private void requestWeatherDelayed() {
		// Both tasks use the same 50 ms delay, so they run one after the other in posting order.
		handler.postDelayed(new WeatherStartLoadingAnimTask(this), 50);
		handler.postDelayed(new WeatherShowProgressTask(this), 50);
	}
	
	final void showReloadLayout() {
		reloadLayout.setVisibility(View.VISIBLE);
	}

	final void loadWeather() {
		// Offline, the reload layout appears only when weather or forecast is missing from the
		// cache, so cached data stays on screen; online, the loading tasks are scheduled and a
		// request is made with conditionCode and currentCity.
		if (!NetworkClient.isNetworkAvailable(Hao123App.appContext)) {
			MessageUtils.showNetworkDialog(this);
            if (weatherCache == null || weatherCache.weather == null || weatherCache.forecast == null) {
                showReloadLayout();
            }
		} else {
			requestWeatherDelayed();
			weatherLoader.loadWeatherForLocation(conditionCode, currentCity);
		}
	}

	static void hideReloadLayout(WeatherActivity activity) {
		activity.reloadLayout.setVisibility(View.GONE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weather);
		setMainTitle(getString(R.string.weather_title));
		setTitleBarBackground();
		showOkButton(R.drawable.btn_title_add_selector);
        setActionListener(this);

		weatherCache = new WeatherCache();
		weatherLoader = new WeatherController(getApplicationContext(), handler);

		refreshButton = (Button) findViewById(R.id.btn_reflesh);
		refreshButton.setOnClickListener(new WeatherRefreshClickListener(this));

		forecastList = (ListView) findViewById(R.id.list_forecast);
		cityText = (TextView) findViewById(R.id.txt_weather_city);
		iconView = (ImageView) findViewById(R.id.img_weather_icon);
		dateText = (TextView) findViewById(R.id.txt_weather_date);
		tempText = (TextView) findViewById(R.id.txt_weather_temp);
		descText = (TextView) findViewById(R.id.txt_weather_desp);
		loadingText = (TextView) findViewById(R.id.txt_loading);
		reloadLayout = (LinearLayout) findViewById(R.id.layout_reload);
		ImageView reloadButton = (ImageView)findViewById(R.id.btn_reload);
		reloadButton.setOnClickListener(new WeatherRetryClickListener(this));

		dateText.setText(DateUtil.formatDate(new Date().getTime(),
				DateUtil.getDatePattern()));

		cardInfo = (CardInfo) getIntent().getSerializableExtra("card");

		currentCity = LocationInfo.fromJsonString(cardInfo.getSpecificKey());
		
		// Without a fixed city, location updates start only when there is no saved location with a
		// city name; a fixed city removes the city label's compound drawables.
		if (currentCity == null || currentCity.isCurrentLocation()) {
            if (activityRef == null) {
                activityRef = new WeakReference(this);
            }
            LocationUtils.addListener(activityRef);
            
			LocationInfo savedLocation = AppConfig.getInstance()
					.getLocationData();
			if (savedLocation == null || !savedLocation.hasLocation()
					|| StringUtils.isEmpty(savedLocation.getCityName())) {
				LocationUtils.startLocationUpdates();
			}
		} else {
			cityText.setCompoundDrawables(null, null, null, null);
		}

		cityText.setText(getString(R.string.not_available));
		tempText.setText(getString(R.string.not_available));
		descText.setText(getString(R.string.not_available));

		iconView.setImageResource(R.drawable.default_weather_icon_big);

		if (cardInfo != null) {
			// The deserialized cache replaces the empty one created above and may be null, in
			// which case loadWeather runs.
			weatherCache = (WeatherCache) SerializeUtil.deserialize(cardInfo
					.getSpecificData());
			if (weatherCache != null && weatherCache.isFresh()) {
				showWeather(weatherCache.weather);
				if (weatherCache.forecast != null) {
					showForecast(weatherCache.forecast);
				} else {
					// showWeather above has set conditionCode from the cached cityId, so this
					// requests that city; e.g. a cached cityId of 42 gives loadWeatherForCity(42).
					requestWeatherDelayed();
					weatherLoader.loadWeatherForCity(conditionCode);
				}
			} else {
				loadWeather();
			}
		} else {
			loadWeather();
		}
	}

    @Override
    protected void onStop() {
    	LocationUtils.removeListener(activityRef);
        super.onStop();
    }

    @Override
	public final void invoke() {
		Hao123App.getMainActivity().openSubscription(5);
	}

	@Override
	public final void onResult(LocationInfo result) {
		// A result is ignored when it is null or its city name equals the text already shown, so
		// repeated fixes for the same city don't trigger reloads; otherwise currentCity takes its
		// coordinates and name before the reload.
		if (result != null && !cityText.getText().equals(result.getCityName())) {
			currentCity.setLatitude(result.getLatitude());
			currentCity.setLongitude(result.getLongitude());
			currentCity.setCityName(result.getCityName());
			loadWeather();
		}
	}

	@Override
	public final void onFinish() {
		// Reports the callback's finish to the handler as empty message 4.
		handler.sendEmptyMessage(4);
	}

}
