/*
 * DownloadAdapter implements this and registers itself on each row's DownButton.
 */
package com.baidu.hao123.global.download;

public interface ItemTapListener
{
	public void onItemTapped(final int position);
}
