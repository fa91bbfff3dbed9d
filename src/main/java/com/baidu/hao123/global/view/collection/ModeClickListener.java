/*
 * Main-menu row clicks: position 0 opens the collection list and any other position opens history.
 */
package com.baidu.hao123.global.view.collection;

import android.view.View;
import android.widget.AdapterView;

final class ModeClickListener implements AdapterView.OnItemClickListener {
	final CollectionHistoryFragment fragment;

	ModeClickListener(CollectionHistoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		fragment.showList(position == 0);
	}
}
