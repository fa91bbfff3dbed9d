/*
 * Runs on the thread that created the SearchBar and applies messages from the suggestion loader to
 * the search bar. A message with what 1 carries a list of SearchSuggestion results and rebuilds
 * the suggestion rows. A message with what 2 refocuses the input and shows the keyboard, 3 hides
 * the keyboard, and 4 only refocuses the input.
 */
package com.baidu.hao123.global.view.searchbar;

import android.os.Handler;
import android.os.Message;
import android.widget.SimpleAdapter;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.R;
import com.baidu.hao123.global.model.SearchSuggestion;
import com.baidu.hao123.global.util.SystemUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handle the input changes and suggestion response
 *
 */
final class SuggestionHandler extends Handler {
	final SearchBar searchBar;

	SuggestionHandler(SearchBar searchBar) {
		this.searchBar = searchBar;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		//show suggestion
		case 1:
			try {
				//received the response
				List<SearchSuggestion> suggestions = (List<SearchSuggestion>) msg.obj;
				
				if (suggestions.size() > 0) {
					SearchSuggestion first = suggestions.get(0);
					// Results are dropped when the first one's keyword differs from the
					// URL-encoded current input. For example, input "a b" encodes to "a+b", so a
					// reply for "a" is ignored once the user has typed more.
					if (!first.keyword.equals(URLEncoder.encode(searchBar.searchInput.getText().toString(), "UTF-8"))) {
						//outdated, ignore it
						return ;
					}
				}
				
				searchBar.suggestions = new ArrayList();
				for (SearchSuggestion suggestion : suggestions) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("word", suggestion.suggestion);
					searchBar.suggestions.add(map);
				}
				SimpleAdapter simpleAdapter = new SimpleAdapter(Hao123App.appContext,
						searchBar.suggestions,
						R.layout.search_sug_list_item, new String[] { "word" },
						new int[] { R.id.search_hint_text });
				searchBar.suggestionList.setAdapter(simpleAdapter);
			} catch (Exception e) {}
			break;
		
		case 2:
			// Clearing focus before requesting it makes the request produce a focus change even
			// when the EditText already has focus.
			searchBar.searchInput.getEditText().clearFocus();
			searchBar.searchInput.getEditText().requestFocus();
			SystemUtil.showKeyboard(searchBar.searchInput.getEditText());
			break;
			
		case 3:
			SystemUtil.hideKeyboard(Hao123App.getMainActivity());
			break;
		case 4:
			searchBar.searchInput.getEditText().clearFocus();
			searchBar.searchInput.getEditText().requestFocus();
			break;
		}
	}
}
