/*
 * Receives the view id of the grid item that was clicked.
 */
package com.baidu.hao123.global.download;

public interface ItemSelectedListener
{
	public void onItemSelected(final int id);
}
