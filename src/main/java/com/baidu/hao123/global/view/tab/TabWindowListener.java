/*
 * Callback interface that delivers a single count through onWindowChanged.
 */
package com.baidu.hao123.global.view.tab;

public interface TabWindowListener {

	void onWindowChanged(int count);
}
