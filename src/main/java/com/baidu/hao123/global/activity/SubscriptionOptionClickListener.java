package com.baidu.hao123.global.activity;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.hao123.global.subscription.CellState;
import com.baidu.hao123.global.subscription.PictureCategory;

/**
 * Toggles a picture category subscription.
 */
final class SubscriptionOptionClickListener implements
        AdapterView.OnItemClickListener {
	
	final SubscriptionActivity activity;
	
	SubscriptionOptionClickListener(SubscriptionActivity activity) {
		this.activity = activity;
	}
	
	public final void onItemClick(AdapterView parent, View view, int position,
	        long id) {
		PictureCategory category = (PictureCategory) activity.pictureCategories.get(position);
		
		// A position of zero or above means a cell exists, so its state is swapped. Otherwise a cell is
		// appended only on first check.
		if (category.getPosition() >= 0) {
			((CellState) activity.items.get(category.getPosition())).swapState();
		}
		else {
			if (!category.isChecked()) {
				CellState state = new CellState(category.toGridItem(),
				        2);
				activity.items.add(state);
				category.setPosition(activity.items.size() - 1);
			}
		}
		
		// The flag flips after the cell work, so the toast sees the new state.
		category.setChecked(!category.isChecked());
		SubscriptionActivity.showSubscribeToast(category.isChecked(),
		        category.getName());
		activity.picturesAdapter.notifyDataSetChanged();
	}
}
