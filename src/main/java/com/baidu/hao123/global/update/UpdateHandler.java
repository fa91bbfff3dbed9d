/*
 * Receives the download outcome posted by DownloadRunnable. Handler's no-argument constructor
 * binds to the looper of the thread that creates it, here the one running
 * UpdateService.onStartCommand, so this code runs on the main thread. On failure it rewrites the
 * progress notification. On success it removes the notification and launches the system package
 * installer for the saved APK, then stops the service.
 */
package com.baidu.hao123.global.update;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.R;
import com.baidu.hao123.global.util.MessageUtils;

import java.io.File;

final class UpdateHandler extends Handler {
    
    final UpdateService service;
    
    UpdateHandler(UpdateService svc) {
        service = svc;
    }

    public final void handleMessage(Message msg) {
        switch (msg.what) {
        // The failure notification keeps the service's existing notification and pendingIntent and
        // only replaces the title and text. The service is not stopped on this path.
        case 0: // fail!
            service.notification.setLatestEventInfo(service, service.apkVersion,
                    service.getString(R.string.update_download_fail), service.pendingIntent);
            service.notificationManager.notify(service.notificationId, service.notification);
            break;
        // Builds a new install PendingIntent into the service's pendingIntent before cancelling
        // the progress notification by its shared id.
        case 1: // success!
            Uri uri = Uri.fromFile(service.apkFile);
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
            service.pendingIntent = PendingIntent.getActivity(service, 0, installIntent, 0);
            service.notificationManager.cancel(service.notificationId);

            Context context = Hao123App.appContext;
            String apkPath = service.apkFile.toString();
            // The APK lives on external storage, so installation needs the card mounted; otherwise
            // only a toast is shown.
            boolean isCardExist = Environment.getExternalStorageState()
                    .equals(android.os.Environment.MEDIA_MOUNTED);
            if (!isCardExist) {
                MessageUtils.showToastRes(R.string.sdcard_busy_info);
            } else if (apkPath != null) {
                File apkFile = new File(apkPath);
                if (apkFile.exists()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                    // NEW_TASK is required because the activity is started from the application
                    // context rather than from an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    MessageUtils.showToastRes(R.string.install_no_file_found);
                }
            }
            // 关闭服务
            service.stopService(service.intent);
            break;
        // Any other message code just stops the service.
        default:
            service.stopService(service.intent); // 关闭服务
        }
    }
}
