package com.baidu.hao123.global.activity;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.hao123.global.subscription.CellState;
import com.baidu.hao123.global.subscription.SimpleItem;

/**
 * Toggles a site's subscription, adding its grid cell on first check.
 */
final class SubscriptionItemClickListener implements
        AdapterView.OnItemClickListener {
	
	final SubscriptionActivity activity;
	
	SubscriptionItemClickListener(SubscriptionActivity activity) {
		this.activity = activity;
	}
	
	public final void onItemClick(AdapterView parent, View view, int position,
	        long id) {
		SimpleItem item = (SimpleItem) activity.siteList.get(position);
		
		// An index of zero or above means a cell already exists in items, so its state is swapped
		// instead of adding a duplicate. Below zero means none exists yet.
		if (item.getIndex() >= 0) {
			((CellState) activity.items.get(item.getIndex())).swapState();
		}
		else {
			if (!item.isChecked()) {
				SimpleItem classItem = (SimpleItem) activity.siteList.get(0);
				CellState state = new CellState(
				        item.toGridItem(classItem.getName()),
				        2);
				activity.items.add(state);
				// With 5 cells in items, the new cell sits at 4 and the item stores 4.
				item.setIndex(activity.items.size() - 1);
			}
		}
		
		// The flag flips last, so the toast and the redraw see the new state.
		item.setChecked(!item.isChecked());
		SubscriptionActivity.showSubscribeToast(item.isChecked(),
		        item.getName());
		activity.siteAdapter.notifyDataSetChanged();
	}
}
