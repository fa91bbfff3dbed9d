package com.baidu.hao123.global.view.collection;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.log.UserLogStats;
import com.baidu.hao123.global.model.CollectionItem;
import com.baidu.hao123.global.util.Logger;
import com.baidu.hao123.global.util.StringUtils;

import java.util.List;

/**
 * Holds the same list given to the adapter, so a click position indexes it directly.
 */
final class CollectionItemClickListener implements AdapterView.OnItemClickListener {
	private final List collections;
	final CollectionHistoryFragment fragment;

	CollectionItemClickListener(CollectionHistoryFragment fragment, List data) {
		this.fragment = fragment;
		collections = data;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		CollectionItem item = (CollectionItem) collections.get(position);
		Logger.info(CollectionHistoryFragment.TAG,
				"mCollectionListview..onItemClick..position = " + position
						+ ",title =" + item.getName());
		// Closes the sliding menu, loads the item's URL (stored as a bare host, so normalized as a
		// typed one is), then counts the click under stat 101.
		Hao123App.getMainActivity().getSlidingMenu().closeMenu();
		Hao123App.getMainActivity().loadUrl(StringUtils.normalizeUrl(item.getUrl()));
		UserLogStats.record(101);
	}
}
