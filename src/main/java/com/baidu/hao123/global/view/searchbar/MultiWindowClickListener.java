/*
 * Click listener for the multi-window button. It moves from search to the window list by showing
 * the cancel button, hiding the keyboard, showing the window list and capturing the current
 * browser window, and it hides the search bar last.
 */
package com.baidu.hao123.global.view.searchbar;

import android.view.View;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.util.SystemUtil;
import com.baidu.hao123.global.view.browser.BrowserFrame;

/**
 * Multi-windows click listener
 *
 */
final class MultiWindowClickListener implements View.OnClickListener {
	final SearchBar searchBar;

	MultiWindowClickListener(SearchBar searchBar) {
		this.searchBar = searchBar;
	}

	@Override
	public final void onClick(View view) {
		Hao123App.getMainActivity().showCancelButton();
		SystemUtil.hideKeyboard(Hao123App.getMainActivity());
		Hao123App.getMainActivity().showWindowList();
		
		//capture current window
		BrowserFrame.captureCurrentWindow();

		Hao123App.getMainActivity().hideSearchBar();
	}
}
