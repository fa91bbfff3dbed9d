package com.baidu.hao123.global.view;

/**
 * edittext清空回调类
 */
public interface ClearCallback {

    /**
     * clear listener.
     */
    public void onClear();

}
