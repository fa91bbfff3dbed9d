/*
 * Toggles the subscription to the automatically located city when its row is tapped. Switching it
 * on also starts location updates and replaces the location icon with a spinning refresh view,
 * which WeatherHandler restores on message 2 or 4. The cell bookkeeping follows
 * CityItemClickListener but uses panel.currentCity.
 */
package com.baidu.hao123.global.subscription;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.baidu.hao123.global.R;
import com.baidu.hao123.global.activity.SubscriptionActivity;

final class LocationClickListener implements View.OnClickListener {
    final WeatherPanel panel;

    LocationClickListener(WeatherPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        // The flag is read before it is flipped, so location loading starts only when switching
        // on.
        if (!panel.currentCity.isSelected()) {
            panel.loadCities();
            panel.refreshView.setVisibility(View.VISIBLE);
            panel.refreshView.startAnimation(AnimationUtils.loadAnimation(panel.activity,
                    R.anim.loading_rotate));
            panel.locationIcon.setVisibility(View.GONE);
        }
        // An index of 0 or above flips the existing cell. Otherwise, when turning on, a cell in state 2
        // is appended.
        if (panel.currentCity.getIndex() >= 0) {
            ((CellState) panel.cellStates.get(panel.currentCity.getIndex())).swapState();
        } else {
            if (!panel.currentCity.isSelected()) {
                CellState cityState = new CellState(panel.currentCity.toSavedGridItem(), 2);
                panel.cellStates.add(cityState);
                panel.currentCity.setIndex(panel.cellStates.size() - 1);
            }
        }
        // The flag must flip before setLocationChecked; passing false there also stops a running
        // refresh spinner.
        panel.currentCity.setSelected(!panel.currentCity.isSelected());
        boolean newState = panel.currentCity.isSelected();
		SubscriptionActivity.showSubscribeToast(newState, panel.activity.getResources().getString(R.string.s_location_auto));
        panel.setLocationChecked(panel.currentCity.isSelected());
    }
}
