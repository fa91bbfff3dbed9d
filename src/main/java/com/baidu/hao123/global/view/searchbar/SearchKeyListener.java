package com.baidu.hao123.global.view.searchbar;

import android.view.KeyEvent;
import android.view.View;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.util.SystemUtil;
import com.baidu.hao123.global.view.browser.UrlLoader;

/**
 * Hit the enter to search
 *
 */
final class SearchKeyListener implements View.OnKeyListener {
	final SearchBar searchBar;

	SearchKeyListener(SearchBar searchBar) {
		this.searchBar = searchBar;
	}

	/**
	 * Only the key-down of an Enter event starts a search. Returning false still lets the
	 * EditText process the key.
	 */
	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		//hit the enter
		if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
			String keyword = searchBar.searchInput.getText().toString();
			UrlLoader.loadUrlOrSearch(keyword, true);
			searchBar.clearInput();
			SystemUtil.hideKeyboard(Hao123App.getMainActivity());
		}
		return false;
	}
}
