/*
 * Handles the Yes button of the add-city dialog that WeatherHandler builds, applying the geocoded
 * city to the panel's shared subscribedCities and cellStates lists. A city that is already present
 * and selected is rejected with a duplicate toast. One that is present but unselected is toggled
 * on, the same way a tap on its row would toggle it. A new city is appended to both lists, and the
 * list then scrolls to it after a short delay.
 */
package com.baidu.hao123.global.subscription;

import android.view.View;

import com.baidu.hao123.global.R;
import com.baidu.hao123.global.activity.SubscriptionActivity;
import com.baidu.hao123.global.util.CustomDialog;
import com.baidu.hao123.global.util.LocationInfo;
import com.baidu.hao123.global.util.MessageUtils;
import com.baidu.hao123.global.util.SystemUtil;

final class AddCityClickListener implements View.OnClickListener {
    final WeatherHandler handler;
    private final CustomDialog dialog;
    private final LocationInfo city;

    AddCityClickListener(WeatherHandler handler, CustomDialog dialog, LocationInfo city) {
        this.handler = handler;
        this.dialog = dialog;
        this.city = city;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        SystemUtil.hideKeyboard(handler.panel.activity);
        // contains relies on LocationInfo.equals, so a different object equal to an existing entry
        // counts as already present.
        if (handler.panel.subscribedCities.contains(city)) {
            for (int i = 0; i < handler.panel.subscribedCities.size(); i++) {
                if (handler.panel.subscribedCities.get(i).equals(city)) {
                    // Only the first equal entry is examined, because both branches return.
                    if (((LocationInfo) handler.panel.subscribedCities.get(i)).isSelected()) {
                    	MessageUtils.showToastRes(R.string.common_duplicate_error);
                        return;
                    } else {
                        // The adapter wraps the same list object that is changed below, so it
                        // shows the toggled state when it draws.
                        CityListAdapter adapter = new CityListAdapter(handler.panel.activity, handler.panel.subscribedCities);
                        LocationInfo subscribedCityInfo = (LocationInfo) handler.panel.subscribedCities.get(i);
                        // A city with an index of 0 or above flips its existing cell. Otherwise it gets
                        // a new cell in state 2 appended at the end.
                        if (subscribedCityInfo.getIndex() >= 0) {
                            ((CellState) handler.panel.cellStates.get(subscribedCityInfo.getIndex())).swapState();
                        }else{
                            if (!subscribedCityInfo.isSelected()) {
                                 CellState cityState = new CellState(subscribedCityInfo.toSavedGridItem(), 2);
                                 handler.panel.cellStates.add(cityState);
                                 // The index is the position of the cell just appended; for
                                 // example, with 5 cells already present the city gets index 5.
                                 subscribedCityInfo.setIndex(handler.panel.cellStates.size() - 1);
                            }
                        }
                        subscribedCityInfo.setSelected(!subscribedCityInfo.isSelected());
						SubscriptionActivity.showSubscribeToast(subscribedCityInfo.isSelected(),
						        subscribedCityInfo.getCityName());
                        adapter.notifyDataSetChanged();
                        // Rebinding also installs a fresh CityItemClickListener tied to this new
                        // adapter.
                        handler.panel.bindAdapter(adapter);
                        return;
                    }
                }
            }
        } else {
            // A city not yet present gets a cell in state 2, and its index points at that cell
            // before it joins the list as selected.
            CellState cityState = new CellState(city.toSavedGridItem(), 2);
            handler.panel.cellStates.add(cityState);
            city.setIndex(handler.panel.cellStates.size() - 1);
            city.setSelected(true);
            handler.panel.subscribedCities.add(city);
            CityListAdapter adapter = new CityListAdapter(handler.panel.activity, handler.panel.subscribedCities);
            handler.panel.bindAdapter(adapter);
            // Message 3 makes WeatherHandler scroll the list to its end; it is posted 100 ms
            // later, after the new adapter has been bound.
            handler.panel.handler.sendEmptyMessageDelayed(3, 100);
        }
    }
}
