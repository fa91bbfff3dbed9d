/*
 * Callback interface with a single method, called when a refresh has finished.
 */
package com.baidu.hao123.global.view;

public interface RefreshCompleteListener {

	void onRefreshComplete();
	
}
