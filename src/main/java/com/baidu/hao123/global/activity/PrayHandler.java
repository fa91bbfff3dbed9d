package com.baidu.hao123.global.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Main-thread handler for prayer screen messages. Codes other than 1, 2 and 3 are ignored.
 */
final class PrayHandler extends Handler {
	
	final PrayActivity activity;
	
	PrayHandler(PrayActivity activity) {
		this.activity = activity;
	}
	
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		switch (msg.what) {
		case 1:
			// The day must be advanced first so the next prayer and the list are computed for the
			// new date.
			activity.advanceToNextDayIfPassed();
			activity.updateNextPrayer();
			activity.showPrayerTimes(activity.prayerTimeList, activity.calendar);
			
			break;
		case 2:
			// Code 2 is a new location: stop the spinner and redraw for it. Code 3 only stops the
			// spinner.
			PrayActivity.postStopAnimation(activity);
			PrayActivity.updateLocationViews(activity);
			
			break;
		case 3:
			PrayActivity.postStopAnimation(activity);
			
			break;
		}
	}
}
