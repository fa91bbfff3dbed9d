/*
 * Timer task that posts message what 2 to the browser view's handler. It then cancels and purges
 * the view's timer. run executes on the Timer's own thread, so the work is passed to the handler.
 */
package com.baidu.hao123.global.view.browser;

import android.os.Message;

import java.util.TimerTask;

final class PageTimeoutTask extends TimerTask {
    final BrowserWebViewClient owner;

    PageTimeoutTask(BrowserWebViewClient client) {
        super();
        owner = client;
    }

    @Override
    public final void run() {
        Message message = new Message();
        message.what = 2;
        owner.browserView.handler.sendMessage(message);

        try {
            owner.browserView.timer.cancel();
            owner.browserView.timer.purge();
        } catch (Exception e) {
        }
    }
}
