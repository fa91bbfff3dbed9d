/*
 * Submit click: searches the box's text, then clears the input and calls showEmptyDelayed. The
 * text has to be read before clearInput runs.
 */
package com.baidu.hao123.global.view.browser;

import android.view.View;

final class SearchSubmitClickListener implements View.OnClickListener
{
	final SearchView searchView;

	SearchSubmitClickListener(SearchView searchView)
	{
		this.searchView = searchView;
	}

	@Override
	public final void onClick(View view)
	{
		SearchView.search(searchView.inputBox.getText().toString());
		searchView.clearInput();
		searchView.suggestionProvider.showEmptyDelayed();
	}
}
