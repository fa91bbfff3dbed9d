/*
 * Runs once a search engine is picked in the popup: it clears the suggestion list and fetches
 * suggestions again for the text still in the input box.
 */
package com.baidu.hao123.global.view.browser;

import com.baidu.hao123.global.view.searchbar.SearchEngineCallback;

final class SearchButtonCallback implements SearchEngineCallback
{
    final SearchButtonClickListener owner;

	SearchButtonCallback(SearchButtonClickListener listener)
	{
		owner = listener;
	}

	@Override
	public final void onEngineSelected()
	{
		owner.searchView.clearSuggestions();
		owner.searchView.updateSuggestions(owner.searchView.inputBox.getText().toString());
	}
}
