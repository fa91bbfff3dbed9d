/*
 * Builds and drives the weather subscription panel, which has a city search box, the list of
 * subscribed cities and a row for the automatically located city. Shared state lives in
 * package-private fields that the listener classes, CityQueryThread and WeatherHandler read and
 * change directly. initCurrentCity must run before createView and placeCity, since both use
 * subscribedCities and currentCity. The panel is also the ResultCallback for location updates, and
 * those callbacks reach the views only by posting handler messages.
 */
package com.baidu.hao123.global.subscription;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.R;
import com.baidu.hao123.global.activity.SubscriptionActivity;
import com.baidu.hao123.global.callback.ResultCallback;
import com.baidu.hao123.global.lib.pagedraggrid.CardInfo;
import com.baidu.hao123.global.util.LocaleUtil;
import com.baidu.hao123.global.util.LocationInfo;
import com.baidu.hao123.global.util.LocationUtils;
import com.baidu.hao123.global.view.EditTextWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class WeatherPanel implements ResultCallback {
	
// subscription_weather.xml
	
	View root;
	private LayoutInflater inflater;
	SubscriptionActivity activity;
	/**
	 * The caller's cell list, shared by reference with the listeners; city indexes point into it,
	 * so shifting its entries would leave those indexes on the wrong cell.
	 */
	List cellStates;

	
	// -- search
	EditTextWrapper cityInput;
	ImageButton searchButton;
	ImageView magnifierIcon;
	ImageView loadingIcon;
	/**
	 * The latest search thread, or null before the first search; it is kept so that a new search
	 * or a clear can cancel it.
	 */
	CityQueryThread searchThread;
	

	// -- city list
	ListView cityList;
	/**
	 * Created when the panel is constructed, so it is bound to that thread's Looper; the
	 * no-argument Handler constructor throws if that thread has none.
	 */
	Handler handler = new WeatherHandler(this);
	/**
	 * Filled by initCurrentCity; every CityListAdapter the panel binds wraps this same list
	 * object.
	 */
	ArrayList subscribedCities;
	
	// -- location switch
	private RelativeLayout locationRow;
	private ImageView checkIcon;
	View refreshView;
	ImageView locationIcon;
	private TextView locationText;
	private int normalColor;
	private int selectedColor;
	/**
	 * The entry for the automatically located city, kept apart from subscribedCities and toggled
	 * by LocationClickListener.
	 */
	LocationInfo currentCity;
	
	/**
	 * Stores the activity and the cellStates list by reference and wires every listener to this
	 * panel before returning the inflated root.
	 */
	public View createView(List cellStates, SubscriptionActivity activity) {
		inflater = LayoutInflater.from(Hao123App.appContext);
		root = inflater.inflate(R.layout.subscription_weather, null);
		
		this.activity = activity;
		normalColor = this.activity.getResources().getColor(R.color.sub_right_text_color_normal);
		selectedColor = this.activity.getResources().getColor(R.color.sub_right_text_color_sel);
		this.cellStates = cellStates;

		// search view
		
		magnifierIcon = (ImageView) root.findViewById(R.id.img_magnifier);
		loadingIcon = (ImageView) root.findViewById(R.id.img_loading);
		cityInput = (EditTextWrapper) root.findViewById(R.id.txt_weather_input);
		cityInput.setTouchListener(new PanelKeyListener(this));
		cityInput.setTextChangeListener(new ClearInputListener(this));
	
		searchButton = (ImageButton) root.findViewById(R.id.btn_enter);
		searchButton.setOnClickListener(new SearchClickListener(this));
		cityInput.getEditText().addTextChangedListener(new InputTextWatcher(this));
		
		// city list
		cityList = (ListView) root.findViewById(R.id.weather_cities_listview);
        // subscribedCities is null here unless initCurrentCity ran first, and the adapter would
        // then fail in getCount.
        bindAdapter(new CityListAdapter(activity, subscribedCities));

		// row for the automatically located city
        
        final TextView cityName = (TextView) root.findViewById(R.id.txt_city_name);
        cityName.setText(R.string.s_location_auto_weather);
        locationRow = (RelativeLayout) root.findViewById(R.id.s_location);
        checkIcon = (ImageView) root.findViewById(R.id.img_check);
        refreshView = locationRow.findViewById(R.id.btn_reflesh);
        locationIcon = (ImageView) locationRow.findViewById(R.id.img_location);
        locationText = (TextView) locationRow.findViewById(R.id.txt_city_name);
        // currentCity must already be set by initCurrentCity, or this call throws
        // NullPointerException.
        setLocationChecked(currentCity.isSelected());
        
		locationRow.setOnClickListener(new LocationClickListener(this));

		return root;
	}
	
	/**
	 * Applies the checked or unchecked look to the location row; unchecking also stops a visible
	 * refresh spinner and shows the location icon, which is the same step
	 * WeatherHandler.showLocationIcon performs.
	 */
	void setLocationChecked(boolean checked) {
		if(checked){
			checkIcon.setImageResource(R.drawable.sub_checked);
			locationText.setTextColor(selectedColor);
			locationIcon.setImageResource(R.drawable.location_icon_blue);
			locationRow.setBackgroundResource(R.drawable.sub_right_list_item_sel_selector);
		}else{
			checkIcon.setImageResource(R.drawable.sub_not_checked);
			locationText.setTextColor(normalColor);
			locationIcon.setImageResource(R.drawable.location_icon_grey);
			locationRow.setBackgroundResource(R.drawable.sub_right_list_item_selector);
			if (refreshView.getVisibility() == View.VISIBLE) {
				refreshView.setVisibility(View.INVISIBLE);
				refreshView.clearAnimation();
				locationIcon.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Replaces currentCity with a fresh LocationInfo and reloads the saved cities for the current
	 * language code; calling it after createView leaves the bound adapter holding the old list.
	 */
	public void initCurrentCity() {
		currentCity = new LocationInfo("", "", "current_location");
		subscribedCities = LocationUtils.loadWeatherCities(LocaleUtil.getCurrentLanguageCode());
		
	}

	/**
	 * Each binding pairs the adapter with a click listener that holds that same adapter, so the
	 * listener's notifyDataSetChanged redraws the visible list.
	 */
	void bindAdapter(CityListAdapter adapter) {
		cityList.setAdapter(adapter);
		cityList.setOnItemClickListener(new CityItemClickListener(this, adapter));
	}
	
	/**
	 * Restores selection from an existing grid card whose specific key is parsed as JSON into a
	 * LocationInfo. The first subscribed city at the same location takes the card's index and is
	 * selected, and a card with no match changes nothing. The current-location card updates
	 * currentCity instead.
	 */
	public void placeCity(int index, CardInfo item) {
		LocationInfo city = LocationInfo.fromJsonString(item.getSpecificKey());
		if (!city.isCurrentLocation()) {
			for(int i = 0; i < subscribedCities.size(); i++){
				if(((LocationInfo)subscribedCities.get(i)).isSameLocation(city)){
					((LocationInfo)subscribedCities.get(i)).setIndex(index);
					((LocationInfo)subscribedCities.get(i)).setSelected(true);
					break;
				}
			}
		}else{
			currentCity.setIndex(index);
			currentCity.setSelected(true);
		}
	}

	@Override
	public void onFinish() {
		handler.sendEmptyMessage(4);
	}

	@Override
	public void onResult(LocationInfo city) {
		handler.sendEmptyMessage(2);
	}

	/**
	 * Created once and reused, so repeated loadCities calls register the same reference object,
	 * and the weak reference does not keep the panel alive.
	 */
	private WeakReference<ResultCallback> selfRef;
	protected final void loadCities() {
		if(selfRef == null){
			selfRef = new WeakReference<ResultCallback>(this);
		}
		LocationUtils.addListener(selfRef);
		LocationUtils.startLocationUpdates();
	}
	
	/**
	 * Returns the search controls to their idle state; it is called when a search result arrives
	 * and when the input is cleared.
	 */
	public final void resetSearchInput() {
		cityInput.getEditText().setText("");
		searchButton.setEnabled(true);
		cityInput.setEnabled(true);
	 	magnifierIcon.setVisibility(View.VISIBLE);
	 	loadingIcon.setVisibility(View.GONE);
		loadingIcon.clearAnimation();
	}

	/**
	 * Restarts the spin only while the refresh view is visible, so it does nothing before
	 * createView or while the location icon is shown.
	 */
	public final void startRefreshAnimation() {
		if(refreshView != null){
			final int visibility = refreshView.getVisibility();
			if(visibility == View.VISIBLE){
				refreshView.startAnimation(AnimationUtils.loadAnimation(
						activity, R.anim.loading_rotate));				
			}
		}
	}
}
