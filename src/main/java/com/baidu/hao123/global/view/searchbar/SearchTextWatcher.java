/*
 * Watches the search input text. onTextChanged calls showErrorDelayed on the suggestion loader,
 * and whenever text is present it swaps the voice and QR buttons for the search button.
 * afterTextChanged then either empties the suggestion list or shows the suggestion layout and asks
 * the loader for suggestions on the current text.
 */
package com.baidu.hao123.global.view.searchbar;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SimpleAdapter;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.R;
import com.baidu.hao123.global.util.StringUtils;

import java.util.ArrayList;

/**
 * Normal input listener
 * 
 */
final class SearchTextWatcher implements TextWatcher {
	private final ImageButton voiceButton;
	private final ImageButton qrButton;
	final SearchBar searchBar;

	/**
	 * @param searchBar
	 * @param btnVoice 
	 * @param btnQrCode 
	 */
	SearchTextWatcher(SearchBar searchBar, ImageButton btnVoice, ImageButton btnQrCode) {
		this.searchBar = searchBar;
		this.voiceButton = btnVoice;
		this.qrButton = btnQrCode;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		String content = s.toString();
		if (StringUtils.isEmpty(content)) {
			//clear the suggestion list
			searchBar.suggestions = new ArrayList();
			SimpleAdapter simpleAdapter = new SimpleAdapter(Hao123App.appContext,
					searchBar.suggestions,
					R.layout.search_sug_list_item, new String[] { "word" },
					new int[] { R.id.search_hint_text });
			searchBar.suggestionList.setAdapter(simpleAdapter);
		} else {
			// The layout is only made visible here; the empty branch clears the rows but leaves
			// the layout shown.
			searchBar.suggestionLayout.setVisibility(View.VISIBLE);
			searchBar.suggestionLoader.loadSuggestions(content);
		}
	}
	
	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	
	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		searchBar.suggestionLoader.showErrorDelayed();
		//switch to search button when entering input
		if (StringUtils.isEmpty(s.toString())) {
			// Empty text, for example after clearInput, brings the voice and QR buttons back and
			// hides the search button.
			voiceButton.setVisibility(View.VISIBLE);
			qrButton.setVisibility(View.VISIBLE);
			searchBar.searchButton.setVisibility(View.GONE);
		} else {
			voiceButton.setVisibility(View.GONE);
			qrButton.setVisibility(View.GONE);
			searchBar.searchButton.setVisibility(View.VISIBLE);
		}
	}
}
