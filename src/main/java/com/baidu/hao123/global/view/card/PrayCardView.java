/*
 * Shows the next prayer name and time for the card's city, computed once when the card is built.
 * The city comes from the card's JSON data. A current-location entry is swapped for the app's
 * stored location, and a missing location is replaced by a default city that is written back into
 * the card data. A click opens the prayer screen with that card data.
 */
package com.baidu.hao123.global.view.card;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.hao123.global.R;
import com.baidu.hao123.global.activity.PrayActivity;
import com.baidu.hao123.global.config.AppConfig;
import com.baidu.hao123.global.log.UserLogStats;
import com.baidu.hao123.global.lib.pagedraggrid.CardInfo;
import com.baidu.hao123.global.util.LocationInfo;
import com.baidu.hao123.global.util.Logger;
import com.baidu.hao123.global.util.PrayerTimes;

import java.util.Calendar;
import java.util.Date;

public final class PrayCardView extends BaseCard {
    public static String LOCATION_KEY = "current_location";
    private String[] prayNames;
    private PrayerTimes prayCalculator;
    private Calendar calendar;
    private TextView nameView;
    private TextView timeView;
    private TextView cityView;
    private LocationInfo cityInfo;

    public PrayCardView(ViewGroup parent, LayoutInflater inflater, CardInfo data) {
        super(parent, inflater, R.layout.pray_card, data);
        this.prayNames = this.context.getResources().getStringArray(R.array.pray_times);
        this.prayCalculator = PrayerTimes.getInstance();
        this.calendar = Calendar.getInstance();
        this.calendar.setTime(new Date());
        this.nameView = (TextView) this.view.findViewById(R.id.pray_next_name);
        this.timeView = (TextView) this.view.findViewById(R.id.pray_next_time);
        this.cityView = (TextView) this.view.findViewById(R.id.pray_city);
        this.cityInfo = LocationInfo.fromJsonString(this.cardData.getSpecificData());
        // Only current-location cards keep the compound drawables on the city label; for a fixed
        // city they are cleared.
        if (this.cityInfo.isCurrentLocation()) {
            this.cityInfo = AppConfig.getInstance().getLocationData();
        } else {
            this.cityView.setCompoundDrawables(null, null, null, null);
        }
        // Falls back to a default city when no usable location is known
        if (!this.cityInfo.hasLocation()) {
            // Because the default is written into the card data, the prayer screen opened by
            // onClick receives it too.
            this.cardData.setSpecificData("{\"lng\":106.845172,\"address\":\"\",\"langString\":\"current_location\",\"lat\":-6.211544,\"cityName\":\"Jakarta\"}");
            this.cityInfo = LocationInfo.fromJsonString(this.cardData.getSpecificData());
        }
        this.cityView.setText(this.cityInfo.getCityName());
        // The result holds the prayer's index into the pray_times array at 0 and its time text at
        // 1. A bad index, an unparsable number or a null result is caught and logged, and both
        // labels keep their inflated text.
        String[] next = this.prayCalculator.getNextPrayer(this.calendar, this.cityInfo.getLatitude(), this.cityInfo.getLongitude());
        try {
            int nameIndex = Integer.parseInt(next[0]);
            this.nameView.setText(this.prayNames[nameIndex]);
            this.timeView.setText(next[1]);
        } catch (Exception e) {
            Logger.error("PrayCardView", e.getMessage());
        }
    }

    @Override
    public final void onClick(View view) {
        // Checked again at click time: without a location a short toast is shown and nothing
        // opens.
        if (!this.cityInfo.hasLocation()) {
            Toast.makeText(this.context, "地理位置出错", Toast.LENGTH_SHORT).show();
            return;
        }

        final Intent intent = new Intent(this.context, PrayActivity.class);
        intent.putExtra("pray_card", this.cardData);
        this.context.startActivity(intent);
        UserLogStats.record(115);
    }
}
