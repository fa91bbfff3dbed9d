/*
 * Downloads an update APK in the background and shows progress in a notification. onStartCommand
 * reads the apk_url and apk_version extras and creates the target file on external storage. It
 * then posts the notification and starts a thread running DownloadRunnable, which calls
 * downloadUpdateFile. UpdateHandler reacts to the result on the main thread. The package-private
 * fields are shared with those classes and are all set before the thread starts, so that order
 * must be kept.
 */
package com.baidu.hao123.global.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.baidu.hao123.global.AppConstants;
import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.R;
import com.baidu.hao123.global.activity.CardMainActivity;
import com.baidu.hao123.global.util.CustomDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 升级服务类（后台更新）
 */
public class UpdateService extends Service {
    /**
     * Static so DownloadRunnable can read it as UpdateService.apkUrl; each start overwrites it.
     */
    static String apkUrl;
    /**
     * Used as the APK file name and as the notification title when the download fails.
     */
    String apkVersion;
    @SuppressWarnings("deprecation")
    Notification notification;
    NotificationManager notificationManager;
    /**
     * One fixed id, so every progress update replaces the same notification and UpdateHandler can
     * cancel it.
     */
    int notificationId = 1024;
    RemoteViews notificationView;
    PendingIntent pendingIntent;
    /**
     * Opens the main activity when the notification is tapped, and is later passed to stopService
     * by UpdateHandler.
     */
    Intent intent;
    /**
     * Stays null when external storage is not mounted, in which case no download starts.
     */
    File apkFile = null;

    /**
     * 下载安装文件，返回已下载的字节数
     */
    long downloadUpdateFile(String downloadUrl, String saveFile) throws Exception {
        // Connect and read each time out after 10 seconds. It returns the number of bytes written
        // to saveFile and throws on failure.
        HttpURLConnection conn = (HttpURLConnection)new URL(downloadUrl).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        InputStream is = null;
        OutputStream fos = null;
        int count = 0;
        try {
            // Can be -1 when the server sends no length; progress updates are then skipped
            // entirely.
            int length = conn.getContentLength();

            // Only a 404 status is rejected explicitly here.
            if (conn.getResponseCode() == 404) {
                throw new Exception("fail!");
            }

            is = conn.getInputStream();
            // Opened with append false, so a file left by an earlier attempt is overwritten from
            // the start.
            fos = new FileOutputStream(saveFile, false);

            // Reads in 1 KB chunks, and each chunk is written before progress is evaluated.
            byte[] buf = new byte[1024];

            int percent = 0;
            for (;;) {
                int numRead = is.read(buf);
                if (numRead == -1) {
                    break;
                }
                fos.write(buf, 0, numRead);
                count += numRead;
                // 每增加5%更新一次通知栏进度
                int currPercent = length > 0 ? (int)((long) count * 100 / length) : 0;

                // The display advances exactly 5 points per qualifying chunk. With length 100,000,
                // the first 1,024-byte read gives currPercent 1, yet percent becomes 5. The next
                // step comes at currPercent 10. A chunk that jumps ahead further still moves the
                // bar only one step.
                if (length > 0 && (percent == 0 || currPercent - 5 >= percent)) {
                    percent = percent + 5;

                    notificationView.setTextViewText(R.id.notification_percent, percent + "%");
                    notificationView.setProgressBar(R.id.notification_progress, 100, percent, false);
                    notificationManager.notify(notificationId, notification);
                }
            }
        } finally {
            // The nested finally blocks close the output, then the input, then disconnect. Each
            // runs even if an earlier close throws.
            try {
                if (fos != null) {
                    fos.close();
                }
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                } finally {
                    conn.disconnect();
                }
            }
        }
        // An empty response body yields 0, which DownloadRunnable treats as no result.
        return count;
    }

    /**
     * 创建安装文件
     */
    private static File createApkFile(String filename) {
        // Returns null when storage is not mounted, after showing a notice from the application
        // context. The name is filename plus ".apk", so a null filename produces "null.apk".
        File apkFile = null;
        // SD卡是否存在
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File updir = new File(Environment.getExternalStorageDirectory() + "/" + AppConstants.downloadDir);
            if (!updir.exists()) {
                updir.mkdirs();
            }
            apkFile = new File(updir + "/" + filename + ".apk");
            if (!apkFile.exists()) {
                try {
                    // A creation failure is only printed; the File object is still returned.
                    apkFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            CustomDialog dialog = new CustomDialog(Hao123App.appContext);
            dialog.setButtons(R.string.common_tip, R.string.sdcard_busy_info, R.string.btn_ok, null,
                    R.string.btn_ok, null);
            dialog.hideButtonAndDivider();
        }
        return apkFile;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable; the service is driven only through startService intents.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no URL, so the service stops at once.
        if (intent == null) {
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        apkUrl = intent.getStringExtra("apk_url");
        apkVersion = intent.getStringExtra("apk_version");

        apkFile = createApkFile(apkVersion);

        if (apkFile != null) {
            notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
            notification = new Notification();
            notification.icon = R.drawable.icon;
            // The notification uses a custom layout whose title, percent and progress bar
            // downloadUpdateFile updates later.
            notificationView = new RemoteViews(getPackageName(), R.layout.notification_update);
            notificationView.setTextViewText(R.id.notification_title, getString(R.string.update_downloading));
            notificationView.setTextViewText(R.id.notification_percent, "0%");
            notificationView.setProgressBar(R.id.notification_progress, 100, 0, false);
            notification.contentView = notificationView;
            this.intent = new Intent(this, CardMainActivity.class);
            this.intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            pendingIntent = PendingIntent.getActivity(this, 0, this.intent, 0);
            notification.contentIntent = pendingIntent;
            notificationManager.notify(notificationId, notification);

            final UpdateHandler handler = new UpdateHandler(this);

            // One Message is shared with the download thread, which sets what before sending it.
            final Message message = new Message();

            new Thread(new DownloadRunnable(this, message, handler)).start();
        }

        return super.onStartCommand(intent, flags, startId);
    }
}
