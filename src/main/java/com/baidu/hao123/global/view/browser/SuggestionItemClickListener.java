package com.baidu.hao123.global.view.browser;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.util.SystemUtil;

import java.util.Map;

final class SuggestionItemClickListener implements AdapterView.OnItemClickListener
{
	final SearchView searchView;

	SuggestionItemClickListener(SearchView searchview)
	{
		searchView = searchview;
	}

	@Override
	public final void onItemClick(AdapterView adapterview, View view, int i, long l)
	{
		// Position i indexes searchView.suggestions, the same list the adapter was built on.
		Map map = (Map) searchView.suggestions.get(i);
		SearchView.search((String) map.get("word"));
		searchView.clearInput();
		SystemUtil.hideKeyboard(Hao123App.getMainActivity());
	}
}
