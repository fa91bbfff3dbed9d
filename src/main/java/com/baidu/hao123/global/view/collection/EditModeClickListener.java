/*
 * Edit button on the collection screen; switches the fragment to the edit list, which is mode 3.
 */
package com.baidu.hao123.global.view.collection;

import android.view.View;

final class EditModeClickListener implements View.OnClickListener {
	final CollectionHistoryFragment fragment;

	EditModeClickListener(CollectionHistoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.showEditMode();
	}
}
