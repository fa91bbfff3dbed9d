/*
 * Item click listener for the suggestion list. It takes the clicked row's word from
 * searchBar.suggestions, sends it to UrlLoader.loadUrlOrSearch, then clears the input and hides
 * the keyboard.
 */
package com.baidu.hao123.global.view.searchbar;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.util.SystemUtil;
import com.baidu.hao123.global.view.browser.UrlLoader;

import java.util.Map;

/**
 * Suggestion item click
 *
 */
final class SuggestionClickListener implements AdapterView.OnItemClickListener {
	final SearchBar searchBar;

	SuggestionClickListener(SearchBar searchBar) {
		this.searchBar = searchBar;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the same list the current adapter was built from, so each row maps
		// to a map holding the key word.
		String keyword = (String) ((Map) searchBar.suggestions.get(position)).get("word");
		UrlLoader.loadUrlOrSearch(keyword, true);
		searchBar.clearInput();
		SystemUtil.hideKeyboard(Hao123App.getMainActivity());
	}
}
