/*
 * Opens a history entry when it is clicked. It closes the sliding menu, loads the entry's URL as
 * stored and records stat 104.
 */
package com.baidu.hao123.global.view.collection;

import android.view.View;
import android.widget.ExpandableListView;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.log.UserLogStats;
import com.baidu.hao123.global.model.HistoryItem;

final class HistoryChildClickListener implements ExpandableListView.OnChildClickListener {
	final CollectionHistoryFragment fragment;

	HistoryChildClickListener(CollectionHistoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View view,
			int groupPosition, int childPosition, long id) {
		// The clicked row's tag must hold a HistoryItem, or the cast fails.
		HistoryItem item = (HistoryItem) view.getTag();
		Hao123App.getMainActivity().getSlidingMenu().closeMenu();
		Hao123App.getMainActivity().loadUrl(item.getUrl());
		UserLogStats.record(104);
		// Returning true marks the click as consumed.
		return true;
	}
}
