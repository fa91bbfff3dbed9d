/*
 * Click handler that records stat event 124, clears the stored search history through
 * SearchHistoryUtil, then calls showEmptyDelayed on the suggestion provider.
 */
package com.baidu.hao123.global.view.browser;

import android.view.View;

import com.baidu.hao123.global.log.UserLogStats;
import com.baidu.hao123.global.util.SearchHistoryUtil;

final class ShortcutClickListener implements View.OnClickListener
{
	final SearchView searchView;

	ShortcutClickListener(SearchView searchView)
	{
		this.searchView = searchView;
	}

	@Override
	public final void onClick(View view)
	{
		UserLogStats.record(124);
		SearchHistoryUtil.clear();
		searchView.suggestionProvider.showEmptyDelayed();
	}
}
