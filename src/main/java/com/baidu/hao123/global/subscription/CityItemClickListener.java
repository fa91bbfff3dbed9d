/*
 * Toggles a city's subscription when its row in the city list is tapped, keeping the city's
 * selected flag and the shared cellStates list in step.
 */
package com.baidu.hao123.global.subscription;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.hao123.global.activity.SubscriptionActivity;
import com.baidu.hao123.global.util.LocationInfo;

final class CityItemClickListener implements AdapterView.OnItemClickListener {
    final WeatherPanel panel;
    private final CityListAdapter adapter;

    CityItemClickListener(WeatherPanel panel, CityListAdapter adapter) {
        this.panel = panel;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        // The tap position indexes subscribedCities directly, which is correct only while the
        // adapter shows that same list.
        final LocationInfo cityInfo = (LocationInfo) panel.subscribedCities.get(position);
        // An index of 0 or above flips the existing cell. Otherwise an unselected city gets a new state
        // 2 cell, and its index becomes the last slot.
        if (cityInfo.getIndex() >= 0) {
            ((CellState) panel.cellStates.get(cityInfo.getIndex())).swapState();
        } else {
            // A selected city with a negative index has only its flag cleared; no cell is touched.
            if (!cityInfo.isSelected()) {
                CellState cityState = new CellState(cityInfo.toSavedGridItem(), 2);
                panel.cellStates.add(cityState);
                cityInfo.setIndex(panel.cellStates.size() - 1);
            }
        }
        // The flag is flipped after the cell update, so the toast and the redrawn row both show
        // the new state.
        cityInfo.setSelected(!cityInfo.isSelected());
        SubscriptionActivity.showSubscribeToast(cityInfo.isSelected(), cityInfo.getCityName());
        adapter.notifyDataSetChanged();
    }
}
