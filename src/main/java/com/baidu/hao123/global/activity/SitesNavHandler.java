package com.baidu.hao123.global.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Handles code 1 by filling in the categories. Other codes are ignored.
 */
final class SitesNavHandler extends Handler {
	
	final SitesNavActivity activity;
	
	SitesNavHandler(SitesNavActivity activity) {
		this.activity = activity;
	}
	
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.populateCategories();
			
			break;
		}
	}
}
