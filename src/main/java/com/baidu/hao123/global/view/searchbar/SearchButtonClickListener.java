/*
 * Click listener for the search button. It reads the input text, hands it to
 * UrlLoader.loadUrlOrSearch, then empties the input and hides the keyboard.
 */
package com.baidu.hao123.global.view.searchbar;

import android.view.View;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.util.SystemUtil;
import com.baidu.hao123.global.view.browser.UrlLoader;

/**
 * Search Button click listener
 *
 */
final class SearchButtonClickListener implements View.OnClickListener {
	final SearchBar searchBar;

	SearchButtonClickListener(SearchBar searchBar) {
		this.searchBar = searchBar;
	}

	@Override
	public final void onClick(View view) {
		String keyword = searchBar.searchInput.getText().toString();
		UrlLoader.loadUrlOrSearch(keyword, true);
		// Clearing has to come after the text is read; reversing the order would pass an empty
		// keyword.
		searchBar.clearInput();
		SystemUtil.hideKeyboard(Hao123App.getMainActivity());
	}
}
