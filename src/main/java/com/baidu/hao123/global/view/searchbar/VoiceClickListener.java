/*
 * Click listener for the voice button. It records a usage statistic, hides the keyboard, shows the
 * cancel button and clears the search history through SearchHistoryUtil; it starts no voice input
 * itself.
 */
package com.baidu.hao123.global.view.searchbar;

import android.view.View;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.log.UserLogStats;
import com.baidu.hao123.global.util.SearchHistoryUtil;
import com.baidu.hao123.global.util.SystemUtil;

/**
 * Voice input listener
 *
 */
final class VoiceClickListener implements View.OnClickListener {
	final SearchBar searchBar;

	VoiceClickListener(SearchBar searchBar) {
		this.searchBar = searchBar;
	}

	@Override
	public final void onClick(View view) {
		
		UserLogStats.record(124);
		
		//hide keyboard
		SystemUtil.hideKeyboard(Hao123App.getMainActivity());
		Hao123App.getMainActivity().showCancelButton();
		SearchHistoryUtil.clear();
	}
}
