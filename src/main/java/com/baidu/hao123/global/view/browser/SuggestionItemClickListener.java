/*
 * Tapping a suggestion row searches that row's word rather than the typed text, then clears the
 * input and hides the keyboard. SearchHandler rebuilds the list each time it sets a new adapter.
 */
package com.baidu.hao123.global.view.browser;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.util.SystemUtil;

import java.util.Map;

final class SuggestionItemClickListener implements AdapterView.OnItemClickListener
{
	final SearchView searchView;

	SuggestionItemClickListener(SearchView searchView)
	{
		this.searchView = searchView;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
		// position indexes searchView.suggestions, the same list the adapter was built on.
		Map map = (Map) searchView.suggestions.get(position);
		SearchView.search((String) map.get("word"));
		searchView.clearInput();
		SystemUtil.hideKeyboard(Hao123App.getMainActivity());
	}
}
