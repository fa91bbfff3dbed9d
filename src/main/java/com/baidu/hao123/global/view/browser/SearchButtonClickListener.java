/*
 * Clicking the engine logo toggles the engine popup anchored at logoButton. Each click passes a
 * new SearchButtonCallback, which reaches the same SearchView through this listener.
 */
package com.baidu.hao123.global.view.browser;

import android.view.View;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.view.searchbar.SearchEnginePopup;

final class SearchButtonClickListener implements View.OnClickListener
{
    final SearchView searchView;

	SearchButtonClickListener(SearchView searchView)
	{
		this.searchView = searchView;
	}

	@Override
	public final void onClick(View view)
	{
		SearchEnginePopup.toggle(Hao123App.appContext, searchView.logoButton, new SearchButtonCallback(this));
	}
}
