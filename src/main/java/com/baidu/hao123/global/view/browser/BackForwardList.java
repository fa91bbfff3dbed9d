/*
 * Keeps the app's own list of visited page addresses with a cursor, separate from the WebView's
 * built-in history. addUrl and addCurrentPage push an address after the cursor and drop any
 * forward entries. goBack and goForward move the cursor and return the address there, or an empty
 * string at either end. The url field set by setUrl is stored apart, and the history methods never
 * touch it.
 */
package com.baidu.hao123.global.view.browser;

import android.webkit.WebBackForwardList;
import android.webkit.WebView;

import com.baidu.hao123.global.util.AppFlags;
import com.baidu.hao123.global.util.Logger;
import com.baidu.hao123.global.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * app内部处理backforward history
 */
public final class BackForwardList
{
	private WebView webView;
	/**
	 * Index of the current entry; it is also 0 on an empty list, which getCurrentUrl treats as
	 * having no entry.
	 */
	private int currentIndex = 0;
	private String url = "";
	private List history = new ArrayList();

	/**
	 * Lists every entry and marks the cursor, but only when AppFlags.CRASH_REPORT is on.
	 */
	private void logHistory()
	{
		if (AppFlags.CRASH_REPORT)
		{
			for (int i = 0; i < history.size(); i++)
			{
				if (i == currentIndex)
				{
					Logger.debug("BackForwardList", i + " cur " + (String) history.get(i));
				}
				else
				{
					Logger.debug("BackForwardList", i + "  " + (String) history.get(i));
				}
			}
		}
	}

	public BackForwardList(WebView webview)
	{
		webView = webview;
	}

	public final void addCurrentPage()
	{
		// Pushes the WebView's own current item, if it has one.
		WebBackForwardList list = webView.copyBackForwardList();
		if (list != null && list.getCurrentItem() != null)
		{
			addUrl(list.getCurrentItem().getUrl());
		}
	}

	public final void addUrl(String url)
	{
		if (url == null || StringUtils.isEmpty(url))
		{
			return;
		}
		else if (url.startsWith("file:///"))
		{
			return;
		}
		else if (history.size() != 0 && ((String) history.get(currentIndex)).equals(url))
		{
			return;
		}
		if (history.size() == 0)
		{
			history.add(url);
		}
		else
		{
			currentIndex++;
			// Example: history [a, b, c] with the cursor at b (1); adding d moves the cursor to 2
			// and inserts to give [a, b, d, c], then the loop below removes c.
			history.add(currentIndex, url);
		}
		// 插入新地址后丢弃其后的前进记录
		while (history.size() > currentIndex + 1)
		{
			history.remove(currentIndex + 1);
		}
		logHistory();
	}

	public final void setUrl(String url)
	{
		this.url = url;
	}

	public final boolean canGoForward()
	{
		return currentIndex < history.size() - 1;
	}

	public final String goBack()
	{
		if ((currentIndex > 0 ? true : false))
		{
			currentIndex--;
			logHistory();
			Logger.debug("BackForwardList", "go back  " + (String) history.get(currentIndex));
			return (String) history.get(currentIndex);
		}
		logHistory();
		return "";
	}

	public final String goForward()
	{
		logHistory();
		if (canGoForward())
		{
			currentIndex++;
			Logger.debug("BackForwardList", "go forward  " + (String) history.get(currentIndex));
			return (String) history.get(currentIndex);
		}
		else
		{
			return "";
		}
	}

	public final String getCurrentUrl()
	{
		// On an empty list the cursor 0 exceeds size-1 = -1, so an empty string comes back.
		if (currentIndex > history.size() - 1)
		{
			return "";
		}
		else
		{
			return (String) history.get(currentIndex);
		}
	}

	public final void clearHistory()
	{
		if (history != null)
		{
			currentIndex = 0;
			history.clear();
		}
	}

	public final String getUrl()
	{
		return url;
	}
}
