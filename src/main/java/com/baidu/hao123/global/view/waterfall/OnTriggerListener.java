/*
 * Declares one callback, onTrigger, which takes no arguments and returns nothing.
 */
package com.baidu.hao123.global.view.waterfall;

public interface OnTriggerListener {

    public void onTrigger();

}
