/*
 * Click listener that keeps a reference to a TryRefreshableView but does nothing when clicked.
 */
package com.baidu.hao123.global.view.waterfall;

import android.view.View;

final class EmptyClickListener implements View.OnClickListener {
	final TryRefreshableView view;
	
	EmptyClickListener(final TryRefreshableView view) {
		this.view = view;
	}

	@Override
	public final void onClick(final View v) {
	}
}
