package com.baidu.hao123.global.download;

public interface OnMenuItemListener
{
	/**
	 * groupPosition is the top-level menu, itemPosition the item inside it.
	 */
	public void onPopMenuItemSelected(int groupPosition, int itemPosition);
}
