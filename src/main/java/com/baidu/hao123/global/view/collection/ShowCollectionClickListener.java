/*
 * Done button in edit mode; returns to the plain collection list, which sets mode to 1.
 */
package com.baidu.hao123.global.view.collection;

import android.view.View;

final class ShowCollectionClickListener implements View.OnClickListener {
	final CollectionHistoryFragment fragment;

	ShowCollectionClickListener(CollectionHistoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.showCollection();
	}
}
