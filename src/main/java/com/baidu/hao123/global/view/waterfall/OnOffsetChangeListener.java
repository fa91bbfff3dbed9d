package com.baidu.hao123.global.view.waterfall;

/**
 * <code>OnOffsetChangeListener</code> could be set to listen to onOffsetChanged(int, int) event.
 */
public interface OnOffsetChangeListener {

	/**
	 * Inform the changed offset range.
	 * 
	 * @param top the new scroll top
	 * @param oldTop the previous scroll top
	 */
	public void onOffsetChanged(final int top, final int oldTop);
	
}
