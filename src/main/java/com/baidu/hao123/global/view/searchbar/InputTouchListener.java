/*
 * Touch listener for the search input's EditText. Every touch shows the main activity's cancel
 * button, and returning false leaves focus, cursor and keyboard handling to the EditText.
 */
package com.baidu.hao123.global.view.searchbar;

import android.view.MotionEvent;
import android.view.View;

import com.baidu.hao123.global.Hao123App;

/**
 * Touch input, popup canel button
 *
 */
final class InputTouchListener implements View.OnTouchListener {
	final SearchBar searchBar;

	InputTouchListener(SearchBar searchBar) {
		this.searchBar = searchBar;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		Hao123App.getMainActivity().showCancelButton();
		return false;
	}
}
