package com.baidu.hao123.global.view.searchbar;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch on search bar
 *
 */
final class SearchBarTouchListener implements View.OnTouchListener {
	final SearchBar searchBar;

	SearchBarTouchListener(SearchBar searchBar) {
		this.searchBar = searchBar;
	}

	/**
	 * Touches that reach the bar itself stop here and do not fall through to views behind it.
	 */
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		//consume search bar event
		return true;
	}
}
