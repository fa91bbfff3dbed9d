package com.baidu.hao123.global.view.waterfall;

/**
 * Listener that will be called when <br>
 * 
 * 1. Bottom of <code>ScrollView</code> is reached.
 * 
 */
public interface OnBottomReachedListener {
	/**
	 * Called by RefreshHandler on every message 1 received while within 20 px of the bottom.
	 */
	void onBottomReached();
}
