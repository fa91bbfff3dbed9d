/*
 * Body of UpdateService's background download thread. It downloads from the static apkUrl into the
 * service's apkFile, then reports the outcome to UpdateHandler through the Message it was given:
 * what 1 means success and what 0 means failure.
 */
package com.baidu.hao123.global.update;

import android.os.Handler;
import android.os.Message;

final class DownloadRunnable implements Runnable {

    private final Message message;
    private final Handler handler;
    final UpdateService service;

    DownloadRunnable(UpdateService updateService, Message msg, Handler hdl) {
        service = updateService;
        message = msg;
        handler = hdl;
    }

    public final void run() {
        try {
            // A download that returns zero bytes sends no message, so the handler is not reached
            // in that case.
            if (service.downloadUpdateFile(UpdateService.apkUrl, service.apkFile.toString()) > 0L) {
                message.what = 1;
                handler.sendMessage(message);
            }
        }catch (Exception e) {
            e.printStackTrace();
            message.what = 0;
            handler.sendMessage(message);
        }

    }

}
