/*
 * Touch listener for the search bar's container layout. Any touch dismisses the main activity's
 * popups, and returning false lets the touch still reach the views underneath.
 */
package com.baidu.hao123.global.view.searchbar;

import android.view.MotionEvent;
import android.view.View;

import com.baidu.hao123.global.Hao123App;

/**
 * 
 * click on white space, cancel the engine selection popup
 *
 */
final class ContainerTouchListener implements View.OnTouchListener {
	final SearchBar searchBar;

	ContainerTouchListener(SearchBar searchBar) {
		this.searchBar = searchBar;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		Hao123App.getMainActivity().dismissPopups();
		return false;
	}
}
