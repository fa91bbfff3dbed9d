package com.baidu.hao123.global.view.tab;

/**
 * Callbacks from tab views. The window ids passed are TabItemView hashCodes from addTab.
 */
public interface TabListener {

	/**
	 * Tab 状态切换的事件监听接口
	 * 
	 * @param tab
	 * @param selected
	 */
	void onTabActivated(TabItemView tab, boolean selected);
	
	/**
	 * 添加Tab的事件监听接口
	 */
	void onAddTab();
	
	/**
	 * 关闭Tab的事件监听接口
	 * 
	 * @param windowId
	 */
	void onCloseTab(int windowId);
	
	/**
	 * 选择Tab的监听事件
	 * 
	 * @param windowContainer
	 */
	void onTabSelected(TabItemView windowContainer);

}
