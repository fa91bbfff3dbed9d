/*
 * Shows the six daily prayer times for one location and marks which have passed and which is next.
 * The location comes from the JSON in the "pray_card" extra, or from the saved current location in
 * AppConfig when the card has none or is a current-location card. refreshData computes the times
 * for calendar and converts them to millis. It moves to the next day once the last time has
 * passed, then sets the next-prayer labels and redraws the six rows. The day buttons recompute
 * times for selectedDate plus dayOffset, and the refresh button feeds new locations back through
 * onResult and the handler.
 */
package com.baidu.hao123.global.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.R;
import com.baidu.hao123.global.callback.ResultCallback;
import com.baidu.hao123.global.config.AppConfig;
import com.baidu.hao123.global.lib.pagedraggrid.CardInfo;
import com.baidu.hao123.global.log.UserLogStats;
import com.baidu.hao123.global.util.LocationInfo;
import com.baidu.hao123.global.util.LocationUtils;
import com.baidu.hao123.global.util.PrayerTimes;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

public class PrayActivity extends  BaseActivity
		implements View.OnClickListener, ActionCallback, ResultCallback {
	
	/******************* controls ******************/
	TextView latlngText;

	TextView cityText;

	private TextView dayText;          // 显示今天

	private TextView dayCurText;

	View refreshButton;
	
	private View nextDayButton;
	
	private View previousDayButton;

	private TextView subuhTime;

	private TextView sunriseTime;

	private TextView dhuhurTime;

	private TextView asharTime;

	private TextView maghribTime;

	private TextView isyaTime;

	private TextView nextPrayerName;

	private TextView nextTime;

	private TextView subuhLabel;

	private TextView sunriseLabel;

	private TextView dhuhurLabel;

	private TextView asharLabel;

	private TextView maghribLabel;

	private TextView isyaLabel;
	
	private ImageView subuhDot;
	
	private ImageView sunriseDot;
	
	private ImageView dhuhurDot;
	
	private ImageView asharDot;
	
	private ImageView maghribDot;
	
	private ImageView isyaDot;
	
	/********************* data *********************/
	int normalColor;
	
	private int previousColor;
	
	private int sunriseColor;
	
	private int nextColor;
	
	private String[] prayerNames;

	private SimpleDateFormat dateFormat;

	private Date now;

	private Date selectedDate;

	boolean dataLoaded = false;
	
	Calendar calendar;

	/**
	 * a tab view group used to handle prayer name and time
	 */
	private ArrayList prayerItems;
	
	/**
	 * Weak reference to this activity that is handed to LocationUtils as the listener. It is
	 * created on the first refresh click and then reused, so the same object is added on refresh
	 * and removed in onStop.
	 */
	private WeakReference locationRef;

	Handler handler;

	// values
	private ArrayList prayerMillisList;

	ArrayList prayerTimeList;

	LocationInfo location;

	private CardInfo prayCard;
	
	private PrayerTimes prayerTimeProvider;
	
	// 以下是跟天数显示加减有关的变量
	private int dayOffset = 0;							// 偏移量--表示几天前 或 几天后， 负数表示几天前，正数表示几天后
	
	/**
	 * Applies dayOffset to selectedDate, not to calendar. With an offset of -1 this shows the day
	 * before selectedDate. Because calendar is left unchanged, showPrayerTimes treats any non-zero
	 * offset day as "not today" and draws every row in the dark style.
	 */
	private void showDayOffset() {
		Calendar cal = Calendar.getInstance();
		cal.setTime(this.selectedDate);
		cal.add(Calendar.DAY_OF_MONTH, this.dayOffset);
		ArrayList<String> list = this.prayerTimeProvider.getPrayerTimes(cal, this.location.getLatitude(), this.location.getLongitude());;
		this.showPrayerTimes(list, cal);
	}

	@Override
	public final void invoke() {
		// The title OK button adds card 6 to the main activity.
		Hao123App.getMainActivity().addCard(6);
	}

	static void postStopAnimation(PrayActivity activity) {
		// The stop-animation task runs 300 ms after this call.
		activity.handler.postDelayed(new PrayStopAnimationTask(activity), 300L);
	}

	/**
	 * Writes the coordinates and city, then calls refreshData, which rewrites the coordinate text
	 * with a leading space and recomputes the times for the new location.
	 */
	static void updateLocationViews(PrayActivity activity) {
		activity.latlngText.setText(LocationUtils.formatLatitude(activity.location.getLatitude())
				+ "  "
				+ LocationUtils.formatLongitude(activity.location.getLongitude()));
		activity.cityText.setText(activity.location.getCityName());
		activity.refreshData();
	}

	/**
	 * The order matters: updateNextPrayer must set nextTime before showPrayerTimes runs, because
	 * the row highlighting matches each time string against that label.
	 */
	final void refreshData() {
		latlngText.setText(" "
				+ LocationUtils.formatLatitude(location.getLatitude())
				+ "  "
				+ LocationUtils.formatLongitude(location.getLongitude()));

		prayerTimeList = prayerTimeProvider.getPrayerTimes(calendar,
			location.getLatitude(), location.getLongitude());
		prayerMillisList = PrayerTimes.toMillis(selectedDate, prayerTimeList);

		advanceToNextDayIfPassed();
		updateNextPrayer();
		showPrayerTimes(prayerTimeList, calendar);
	}

	/**
	 * If the last prayer of the loaded day is at or before now, there is nothing left today. The
	 * calendar and selectedDate move forward one day and the times are recomputed. dataLoaded then
	 * stops the day label from reading "today". A day whose times could not all be read stays.
	 */
	final void advanceToNextDayIfPassed() {
		// If toMillis returned fewer entries than there are time strings, the day is kept as is
		// and not advanced.
		if (prayerMillisList.size() < prayerTimeList.size()) {
			return;
		}
		// Example: the last prayer is at 19:00 and it is now 21:30, so the calendar moves one day
		// forward and the times and millis are rebuilt for that day.
		if ((Long) prayerMillisList.get(prayerMillisList.size() - 1) <= System.currentTimeMillis()) {
			dataLoaded = true;
			calendar.add(Calendar.DAY_OF_MONTH, 1);
			selectedDate = calendar.getTime();
			prayerTimeList = prayerTimeProvider.getPrayerTimes(calendar, 
					location.getLatitude(), location.getLongitude());
			prayerMillisList = PrayerTimes.toMillis(selectedDate, prayerTimeList);
		}
	}

	/**
	 * Finds the first prayer later than now and shows its name and time. It then schedules handler
	 * message 1 to arrive at that moment. Example: it is now 12:00 and the times are 04:30, 05:50,
	 * 11:55, 15:10, 17:50 and 19:00, so i is 3 and the delay is 3 h 10 min, or 11,400,000 ms.
	 */
	final void updateNextPrayer() {
		dayCurText.setText(dateFormat.format(selectedDate));
		now = new Date();
		long currentTime = now.getTime();
		int i = 0;
		for (i = 0; i < prayerMillisList.size(); i++) {
			if (currentTime < (Long) prayerMillisList.get(i)) {
				nextPrayerName.setText(prayerNames[i]);
				nextTime.setText((CharSequence) prayerTimeList.get(i));
				break;
			}
		}
		// Removes any pending message 1, so that only one timer for the next prayer is queued at a
		// time.
		handler.removeMessages(1);
		// When no time is later than now, i equals the list size: no message is sent and the
		// next-prayer labels keep their earlier text.
		if (i < prayerMillisList.size()) {
			Message message = Message.obtain();
			message.what = 1;
			handler.sendMessageDelayed(message, (Long) prayerMillisList.get(i) - currentTime);
		}
	}

	final void showPrayerTimes(ArrayList prayerTimeList, Calendar calendar) {
		// Without a list, or with fewer than five entries, nothing is drawn and the views keep
		// their previous content.
		if (prayerTimeList == null || prayerTimeList.size() < 5) {
			return;
		}

		// display this time; 以下是对日期的做一个显示
		String curDayString = dateFormat.format(calendar.getTime());
		// The label reads "today" only if no day advance has happened and the shown day matches
		// dayCurText, which updateNextPrayer set from selectedDate.
		if (!dataLoaded && curDayString.equals(dayCurText.getText())) {
			dayText.setText(R.string.today);
		} else {
			dayText.setText(curDayString);
		}

		// highlight passed and next prayers only when the shown day is today
		int curDayofYear = calendar.get(Calendar.DAY_OF_YEAR);
		int curYear = calendar.get(Calendar.YEAR);
		// Compares the day being shown with the field calendar, which is the loaded day. Only then
		// are passed and next prayers marked.
		if (curDayofYear == this.calendar.get(Calendar.DAY_OF_YEAR) && curYear == this.calendar.get(Calendar.YEAR)) {
			int i = 0;
			// 这个是设置前面的颜色，对已经播放完的Adhan进行色彩重绘
			for (; i < 6; i++) {
				String timeString = (String) prayerTimeList.get(i);
				if (timeString.equals(nextTime.getText())) {
					PrayTabStyler item = (PrayTabStyler) this.prayerItems.get(i);
					item.firstLabel.setTextColor(item.activity.nextColor);
					item.secondLabel.setTextColor(item.activity.nextColor);
					item.dotView.setImageResource(R.drawable.img_dot_green);
					break;
				} else {
					PrayTabStyler item = (PrayTabStyler) this.prayerItems.get(i);
					item.firstLabel.setTextColor(item.activity.previousColor);
					item.secondLabel.setTextColor(item.activity.previousColor);
					item.dotView.setImageResource(R.drawable.img_dot_gray);
				}
			}
			
			// 这个是设置后面的部分项的颜色，将未来的Adhan设置成统一色彩
			for (i++; i < 6; i++) {
				PrayTabStyler item = (PrayTabStyler) this.prayerItems.get(i);
				item.applyDarkStyle();
			}
		} else {
			// 当前天不是今天时，所有项都用统一样式
			for (Iterator iterator = prayerItems.iterator(); iterator.hasNext();) {
				PrayTabStyler item = (PrayTabStyler) iterator.next();
				item.applyDarkStyle();
			}
		}
		
		// sunrise 的label和time 用 sunrise 色
		PrayTabStyler item = (PrayTabStyler) this.prayerItems.get(1);
		item.firstLabel.setTextColor(item.activity.sunriseColor);
		item.secondLabel.setTextColor(item.activity.sunriseColor);
		item.dotView.setImageResource(R.drawable.img_dot_orange);
		
		subuhTime.setText((CharSequence) prayerTimeList.get(0));
		sunriseTime.setText((CharSequence) prayerTimeList.get(1));
		dhuhurTime.setText((CharSequence) prayerTimeList.get(2));
		asharTime.setText((CharSequence) prayerTimeList.get(3));
		maghribTime.setText((CharSequence) prayerTimeList.get(4));
		isyaTime.setText((CharSequence) prayerTimeList.get(5));
	}

	@Override
	public final void onResult(LocationInfo info) {
		// The location is stored here and message 2 is sent, so the views are updated on the
		// handler's thread. The card's specific data is overwritten with the new location's JSON.
		this.location = info;
		Message locationMessage = Message.obtain();
		locationMessage.what = 2;
		handler.sendMessage(locationMessage);
		prayCard.setSpecificData(this.location.toJson().toString());
	}

	@Override
	public final void onFinish() {
		handler.sendEmptyMessage(3);
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.pray_refresh: {
			// The reference is created once, so later clicks register the same object with
			// LocationUtils.
			if (locationRef == null) {
				locationRef = new WeakReference(this);
			}
			LocationUtils.addListener(locationRef);
			LocationUtils.startLocationUpdates();
			// The start animation is posted 50 ms after location updates are started.
			handler.postDelayed(new PrayStartAnimationTask(this), 50);
			break;
		}
		case R.id.pray_previous_day:
			// The previous button is disabled again once the offset returns to 0, so the user
			// cannot go to days before selectedDate. A next click that makes the offset positive
			// enables it again.
			dayOffset--;
			if (dayOffset == 0) {
				this.previousDayButton.setEnabled(false);
			}
			showDayOffset();
			// Both day buttons record the same event, 122.
			UserLogStats.record(122);
			break;
		case R.id.pray_next_day:
			++dayOffset;
			if (dayOffset > 0) {
				this.previousDayButton.setEnabled(true);
			}
			showDayOffset();
			UserLogStats.record(122);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pray);
		this.setMainTitle(this.getString(R.string.pray));
		setTitleBarBackground();
		showOkButton(R.drawable.btn_title_add_selector);
		
		setActionListener(this);
		
		// Created before refreshData runs at the end of onCreate, because updateNextPrayer uses it
		// to schedule messages.
		handler = new PrayHandler(this);
		prayerNames = getResources().getStringArray(R.array.pray_times);
		dateFormat = new SimpleDateFormat("dd MMM, yyyy", new Locale("en"));
		now = new Date();
		selectedDate = now;
		calendar = Calendar.getInstance();
		calendar.setTime(selectedDate);

		prayerTimeProvider = PrayerTimes.getInstance();


		Intent intent = getIntent();
		// The card is read from a serializable extra. Its specific data holds the location as
		// JSON.
		prayCard = (CardInfo) intent.getSerializableExtra("pray_card");
		 
		if (prayCard != null) {
			location = LocationInfo.fromJsonString(prayCard.getSpecificData());
		}

		// The saved current location replaces the card's location only if the saved one has
		// coordinates.
		if (location == null || location.isCurrentLocation()) {
			LocationInfo currentLoc = AppConfig.getInstance()
					.getLocationData();
			if (currentLoc != null && currentLoc.hasLocation()) {
				location = currentLoc;
			}
		}

		latlngText = (TextView) findViewById(R.id.pray_latlng);
		dayCurText = (TextView) findViewById(R.id.pray_day_cur);
		cityText = (TextView) findViewById(R.id.pray_city);
		cityText.setText(location.getCityName());
		dayText = (TextView) findViewById(R.id.pray_day);
		refreshButton = findViewById(R.id.pray_refresh);
		refreshButton.setOnClickListener(this);
		nextDayButton = findViewById(R.id.pray_next_day);
		nextDayButton.setOnClickListener(this);
		previousDayButton = findViewById(R.id.pray_previous_day);
		previousDayButton.setOnClickListener(this);
		// Disabled at start because dayOffset starts at 0.
		previousDayButton.setEnabled(false);
		// The refresh button is shown only when the location's language string is
		// "current_location".
		if (location.getLangString().equals("current_location")) {
			refreshButton.setVisibility(View.VISIBLE);
		}

		subuhTime = (TextView) findViewById(R.id.pray_subuh_time);
		sunriseTime = (TextView) findViewById(R.id.pray_sunrise_time);
		dhuhurTime = (TextView) findViewById(R.id.pray_dhuhur_time);
		asharTime = (TextView) findViewById(R.id.pray_ashar_time);
		maghribTime = (TextView) findViewById(R.id.pray_maghrib_time);
		isyaTime = (TextView) findViewById(R.id.pray_isya_time);
		nextPrayerName = (TextView) findViewById(R.id.pray_next_name);
		nextTime = (TextView) findViewById(R.id.pray_next_time);

		subuhLabel = (TextView) findViewById(R.id.pray_subuh);
		subuhLabel.setText(prayerNames[0]);
		sunriseLabel = (TextView) findViewById(R.id.pray_sunrise);
		sunriseLabel.setText(prayerNames[1]);
		dhuhurLabel = (TextView) findViewById(R.id.pray_dhuhur);
		dhuhurLabel.setText(prayerNames[2]);
		asharLabel = (TextView) findViewById(R.id.pray_ashar);
		asharLabel.setText(prayerNames[3]);
		maghribLabel = (TextView) findViewById(R.id.pray_maghrib);
		maghribLabel.setText(prayerNames[4]);
		isyaLabel = (TextView) findViewById(R.id.pray_isya);
		isyaLabel.setText(prayerNames[5]);
		
		subuhDot = (ImageView)findViewById(R.id.subuh_dot);
		sunriseDot = (ImageView)findViewById(R.id.sunrise_dot);
		dhuhurDot = (ImageView)findViewById(R.id.dhuhur_dot);
		asharDot = (ImageView)findViewById(R.id.ashar_dot);
		maghribDot = (ImageView)findViewById(R.id.maghrib_dot);
		isyaDot = (ImageView)findViewById(R.id.isya_dot);
		
		// add prayers to prayer items
		prayerItems = new ArrayList(6);
		prayerItems.add(new PrayTabStyler(this, subuhTime, subuhLabel, subuhDot));
		prayerItems.add(new PrayTabStyler(this, sunriseTime, sunriseLabel, sunriseDot));
		prayerItems.add(new PrayTabStyler(this, dhuhurTime, dhuhurLabel, dhuhurDot));
		prayerItems.add(new PrayTabStyler(this, asharTime, asharLabel, asharDot));
		prayerItems.add(new PrayTabStyler(this, maghribTime, maghribLabel, maghribDot));
		prayerItems.add(new PrayTabStyler(this, isyaTime, isyaLabel, isyaDot));
		
		// get colors
		this.previousColor = getResources().getColor(R.color.pray_item_previous_color);
		this.nextColor = getResources().getColor(R.color.pray_item_next_color);
		this.normalColor = getResources().getColor(R.color.pray_item_normal_color);
		this.sunriseColor = getResources().getColor(R.color.pray_item_sunrise_color);
		
		// For a fixed, non-current location, the compound drawables are removed from the city
		// text.
		if(location != null && !location.isCurrentLocation()){
			cityText.setCompoundDrawables(null, null, null, null);
		}
		refreshData();
		LocationUtils.stopLocationUpdates();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		// Removes the listener registered by the refresh button.
		LocationUtils.removeListener(locationRef);
		super.onStop();
	}
}
