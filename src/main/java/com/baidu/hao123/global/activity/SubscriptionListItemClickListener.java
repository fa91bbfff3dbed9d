/*
 * Toggles the subscription of a city row. The city's stored index links it to a CellState in
 * activity.items: an existing cell swaps state, while a first selection appends a new cell and
 * stores its index. Then the selection flips, a toast reports it and the adapter refreshes.
 */
package com.baidu.hao123.global.activity;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.hao123.global.subscription.CellState;
import com.baidu.hao123.global.util.LocationInfo;

final class SubscriptionListItemClickListener implements
        AdapterView.OnItemClickListener {
	
	final SubscriptionActivity activity;
	
	SubscriptionListItemClickListener(SubscriptionActivity activity) {
		this.activity = activity;
	}
	
	public final void onItemClick(AdapterView parent, View view, int position,
	        long id) {
		// Row 0 is not a city, so cityList is read at position - 1; for example, row 3 maps to
		// cityList entry 2.
		if (position == 0) {
			return;
		}
		
		LocationInfo info = (LocationInfo) activity.cityList.get(position - 1);
		
		// An index of zero or above swaps the existing cell. Otherwise a cell is appended only when the
		// city is not yet selected.
		if (info.getIndex() >= 0) {
			((CellState) activity.items.get(info.getIndex())).swapState();
		}
		else if (!info.isSelected()) {
			CellState state = new CellState(info.toCurrentGridItem(),
			        2);
			activity.items.add(state);
			// The new cell sits at the end, so its index is size - 1.
			info.setIndex(activity.items.size() - 1);
		}
		
		info.setSelected(!info.isSelected());
		SubscriptionActivity.showSubscribeToast(info.isSelected(),
		        info.getCityName());
		if (info.isSelected()) {
			view.setSelected(true);
		}
		activity.cityAdapter.notifyDataSetChanged();
	}
}
