/*
 * Geocodes one Location through LocationUtils.geocodeLocation on its own thread once started.
 */
package com.baidu.hao123.global.util;

import android.location.Location;

public final class LocationSaveThread extends Thread{
	
	Location location = null;

	public LocationSaveThread(Location location) {
		this.location = location;
	}
	
	@Override
	public final void run(){
		super.run();
		LocationUtils.geocodeLocation(location);
	}

}
