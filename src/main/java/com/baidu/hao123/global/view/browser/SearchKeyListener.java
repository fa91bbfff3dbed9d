/*
 * Key handler for the search box. Enter and Back are consumed on both press and release but act
 * only on release, so each press searches or goes back once. Every other key returns false and
 * keeps its default handling.
 */
package com.baidu.hao123.global.view.browser;

import android.view.KeyEvent;
import android.view.View;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.util.SystemUtil;

final class SearchKeyListener implements View.OnKeyListener
{
	final SearchView searchView;

	SearchKeyListener(SearchView searchView)
	{
		this.searchView = searchView;
	}

	@Override
	public final boolean onKey(View view, int keyCode, KeyEvent event)
	{
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_ENTER)
		{
			if (event.getAction() == KeyEvent.ACTION_UP)
			{
				// The text is read before clearInput empties the box it comes from.
				SearchView.search(searchView.inputBox.getText().toString());
				searchView.clearInput();
				SystemUtil.hideKeyboard(Hao123App.getMainActivity());
			}
			handled = true;
		}
		else if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (event.getAction() == KeyEvent.ACTION_UP)
			{
				Hao123App.getMainActivity().handleBackKey();
			}
			handled = true;
		}
		return handled;
	}
}
