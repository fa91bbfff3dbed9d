/*
 * Click listener for the engine logo. It shows the cancel button and opens or closes the engine
 * popup under the logo. It passes no callback, so after a pick only the logo and the config
 * change.
 */
package com.baidu.hao123.global.view.searchbar;

import android.view.View;

import com.baidu.hao123.global.Hao123App;

/**
 * Search logo click listener
 *
 */
final class SearchLogoClickListener implements View.OnClickListener {
	final SearchBar searchBar;

	SearchLogoClickListener(SearchBar searchBar) {
		this.searchBar = searchBar;
	}

	@Override
	public final void onClick(View view) {
		Hao123App.getMainActivity().showCancelButton();
		SearchEnginePopup.toggle(Hao123App.appContext, searchBar.searchLogo, null);
	}
}
