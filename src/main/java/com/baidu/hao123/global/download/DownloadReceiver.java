/*
 * Receives download broadcasts and posts a ReceiveTask, holding the intent and context, to a
 * Handler, so handling runs on that handler's thread after onReceive returns.
 */
package com.baidu.hao123.global.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * 在广播中通过消息队列的方式处理
 */
public class DownloadReceiver extends BroadcastReceiver
{
    /**
     * 将广播处理投递到消息队列
     */
    private Handler handler = new Handler();

    /**
     * 下载监听的广播
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
        handler.post(new ReceiveTask(this, intent, context));
    }
}
