/*
 * Toggles the automatic location entry on the subscription screen. When it is turned on, a
 * location request starts and the refresh button spins in place of the location icon. Its
 * CellState in activity.items is then swapped, or appended on first selection with its index
 * saved. After that the selection flips, a toast names the entry and updateLocationState redraws
 * it.
 */
package com.baidu.hao123.global.activity;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.baidu.hao123.global.R;
import com.baidu.hao123.global.subscription.CellState;

final class SubscriptionLocationClickListener implements View.OnClickListener {
	
	final SubscriptionActivity activity;
	
	SubscriptionLocationClickListener(SubscriptionActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View v) {
		// The check reads the state before the flip below, so only turning the entry on requests a
		// location.
		if (!activity.cityData.isSelected()) {
			activity.requestLocation();
			activity.refreshButton.setVisibility(View.VISIBLE);
			activity.refreshButton.startAnimation(AnimationUtils.loadAnimation(
			        activity.getApplicationContext(),
			        R.anim.loading_rotate));
			activity.locationIcon.setVisibility(View.GONE);
		}
		
		// Same rule as the other lists: an index of zero or above swaps the existing cell's state.
		// Otherwise a cell is added only when not selected.
		if (activity.cityData.getIndex() >= 0) {
			((CellState) activity.items.get(activity.cityData.getIndex())).swapState();
		}
		else if (!activity.cityData.isSelected()) {
			CellState state = new CellState(
			        activity.cityData.toCurrentGridItem(),
			        2);
			activity.items.add(state);
			activity.cityData.setIndex(activity.items.size() - 1);
		}
		
		activity.cityData.setSelected(!activity.cityData.isSelected());
		SubscriptionActivity.showSubscribeToast(
		        activity.cityData.isSelected(), activity.getResources()
		                .getString(R.string.s_location_auto));
		activity.updateLocationState(
		        activity.cityData.isSelected());
	}
}
