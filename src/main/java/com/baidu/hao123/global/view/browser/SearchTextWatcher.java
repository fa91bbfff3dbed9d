package com.baidu.hao123.global.view.browser;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher
{
	final SearchView searchView;

	SearchTextWatcher(SearchView searchview)
	{
		searchView = searchview;
	}

	@Override
	public final void afterTextChanged(Editable editable)
	{
		// Every edit, including clearing the field, loads suggestions for the whole current text.
		searchView.updateSuggestions(editable.toString());
	}

	@Override
	public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
	{}

	@Override
	public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
	{
		// The provider is updated before afterTextChanged starts the load.
		searchView.suggestionProvider.showErrorDelayed();
	}
}
