/*
 * Watches the input box. On each change, onTextChanged first calls showErrorDelayed;
 * afterTextChanged, which Android calls after it, then requests suggestions for the whole new
 * text.
 */
package com.baidu.hao123.global.view.browser;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher
{
	final SearchView searchView;

	SearchTextWatcher(SearchView searchView)
	{
		this.searchView = searchView;
	}

	@Override
	public final void afterTextChanged(Editable editable)
	{
		searchView.updateSuggestions(editable.toString());
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after)
	{}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count)
	{
		searchView.suggestionProvider.showErrorDelayed();
	}
}
