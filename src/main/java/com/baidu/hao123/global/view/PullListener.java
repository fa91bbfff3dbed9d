/*
 * Callback interface with one method for an upward pull and one for a downward pull.
 */
package com.baidu.hao123.global.view;

public interface PullListener {

	void onPullUp();

	void onPullDown();
	
}
