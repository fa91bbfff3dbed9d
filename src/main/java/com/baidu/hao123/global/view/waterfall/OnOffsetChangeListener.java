package com.baidu.hao123.global.view.waterfall;

/**
 * <code>OnOffsetChangeListener</code> could be set to listen to onOffsetChanged(int, int) event.
 */
public interface OnOffsetChangeListener {

	/**
	 * Inform the changed offset range.
	 * 
	 * @param x0 first offset value
	 * @param x1 second offset value
	 */
	public void onOffsetChanged(final int x0, final int x1);
	
}
