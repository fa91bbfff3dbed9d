/*
 * Callback contract delivering a LocationInfo result plus a separate finish signal.
 */
package com.baidu.hao123.global.callback;

import com.baidu.hao123.global.util.LocationInfo;

public interface ResultCallback
{
    void onResult(LocationInfo info);

    void onFinish();
}
