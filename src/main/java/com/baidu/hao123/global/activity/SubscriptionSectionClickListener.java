/*
 * Toggles the subscription of an entry in constellationList. Each CategoryItem's index points at
 * its CellState in activity.items, so a cell is added once and later taps only swap its state.
 * After the flip, a toast reports the change and the adapter redraws.
 */
package com.baidu.hao123.global.activity;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.hao123.global.subscription.CategoryItem;
import com.baidu.hao123.global.subscription.CellState;

final class SubscriptionSectionClickListener implements
        AdapterView.OnItemClickListener {
	
	final SubscriptionActivity activity;
	
	SubscriptionSectionClickListener(SubscriptionActivity activity) {
		this.activity = activity;
	}
	
	public final void onItemClick(AdapterView parent, View view, int position,
	        long id) {
		CategoryItem categoryItem = (CategoryItem) activity.constellationList.get(position);
		
		// An index of zero or above swaps the existing cell. Otherwise a cell is appended only while
		// unchecked.
		if (categoryItem.getIndex() >= 0) {
			((CellState) activity.items.get(categoryItem.getIndex())).swapState();
		}
		else {
			if (!categoryItem.isChecked()) {
				CellState state = new CellState(categoryItem.toGridItem(),
				        2);
				activity.items.add(state);
				// The new cell is appended at the end, so its index is size - 1; with two cells
				// already present, it gets index 2.
				categoryItem.setIndex(activity.items.size() - 1);
			}
		}
		
		// The flip comes after the cell update, so a new cell is built while the item still reads
		// unchecked.
		categoryItem.setChecked(!categoryItem.isChecked());
		
		SubscriptionActivity.showSubscribeToast(categoryItem.isChecked(),
		        categoryItem.getName());
		activity.constellationAdapter.notifyDataSetChanged();
	}
}
