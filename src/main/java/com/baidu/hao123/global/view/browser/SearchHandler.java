/*
 * Applies messages to SearchView on the handler's thread. Code 1 carries a suggestion list to
 * show, 2 focuses the input and opens the keyboard, 3 hides the keyboard, and 4 only focuses the
 * input. Any other code is ignored.
 */
package com.baidu.hao123.global.view.browser;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.SimpleAdapter;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.R;
import com.baidu.hao123.global.model.SearchSuggestion;
import com.baidu.hao123.global.util.SystemUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

final class SearchHandler extends Handler
{
	final SearchView searchView;

	SearchHandler(SearchView searchView)
	{
		this.searchView = searchView;
	}

	@Override
	public final void handleMessage(Message message)
	{
		switch (message.what)
		{
		// 联想结果已加载
		case 1:
			try
			{
				// A reply is matched through its first keyword against the URL-encoded current
				// input, so a late reply for older text is dropped. An empty reply always passes
				// and empties the list.
				List sugs = (List) message.obj;
				// 只显示与当前输入对应的联想结果
				if (sugs.size() <= 0 || ((SearchSuggestion) sugs.get(0)).keyword.equals(URLEncoder.encode(searchView.inputBox.getText().toString(), "UTF-8")))
				{
					searchView.suggestions = new ArrayList();
					HashMap item;
					// The update clause adds each map after the body fills it, so every suggestion
					// becomes one row keyed by "word".
					for (Iterator iterator = sugs.iterator(); iterator.hasNext(); searchView.suggestions.add(item))
					{
						SearchSuggestion sug = (SearchSuggestion) iterator.next();
						item = new HashMap();
						item.put("word", sug.suggestion);
					}

					SimpleAdapter adapter = new SimpleAdapter(Hao123App.appContext, searchView.suggestions, R.layout.search_sug_list_item, new String[]
					{ "word" }, new int[]
					{ R.id.search_hint_text });
					searchView.suggestionList.setAdapter(adapter);
					// The divider is shown here but never hidden, so an empty result leaves it as
					// it was.
					if (searchView.suggestions.size() > 0)
					{
						searchView.divider.setVisibility(View.VISIBLE);
					}
				}
			}
			catch (Exception e)
			{
				// 处理失败时不更新联想列表
			}
			break;
		// 隐藏键盘
		case 3:
			SystemUtil.hideKeyboard(Hao123App.getMainActivity());
			break;

		// 聚焦输入框并弹出键盘
		case 2:
			searchView.inputBox.getEditText().clearFocus();
			searchView.inputBox.getEditText().requestFocus();
			SystemUtil.showKeyboard(searchView.inputBox.getEditText());
			break;
		// 聚焦输入框
		case 4:
			searchView.inputBox.getEditText().clearFocus();
			searchView.inputBox.getEditText().requestFocus();
			break;
		}
	}
}
