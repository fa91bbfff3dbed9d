/*
 * Receives location callbacks for the single listener that LocationUtils registers on both the GPS
 * and network providers. The first fix stops all updates and hands the location to a
 * LocationSaveThread. Losing every provider stops updates, shows a toast and tells waiting
 * callbacks the attempt has finished.
 */
package com.baidu.hao123.global.util;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.widget.Toast;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.R;

final class LocationUpdateListener implements LocationListener {

    @Override
    public final void onLocationChanged(Location location) {
        LocationUtils.stopLocationUpdates();
        LocationSaveThread saveThread = new LocationSaveThread(location);
        saveThread.start();
    }

    @Override
    public final void onProviderDisabled(String provider) {
        // Disabling one provider is ignored while the other is still enabled.
        if (!LocationUtils.isLocationEnabled(Hao123App.appContext)) {
            LocationUtils.stopLocationUpdates();
            Toast.makeText(Hao123App.appContext, R.string.s_no_location_provider,
                    Toast.LENGTH_SHORT).show();

            LocationUtils.notifyLocationFailed();

        }

    }

    @Override
    public final void onProviderEnabled(String provider) {
        return;
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
        return;
    }

}
