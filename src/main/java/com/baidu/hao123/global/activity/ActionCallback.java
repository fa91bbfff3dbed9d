/*
 * Callback interface with a single no-argument action run through invoke().
 */
package com.baidu.hao123.global.activity;

public interface ActionCallback {

	void invoke();
}
