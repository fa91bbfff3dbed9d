/*
 * Callbacks DownloadAdapter fires for row actions and for cursor row-count changes.
 */
package com.baidu.hao123.global.download;

public interface DownloadListener2
{
	public void onItemAction(final int position, final int action);

	public void onCountChanged(final int position, final int count);
}
