/*
 * Shows a dialog offering to send a crash report and sends the report from a worker thread.
 * onCreate builds the dialog with a CrashReportClickListener and works out elapsedTime from the
 * intent. sendReport is static and takes the activity; it fills the report fields and starts a
 * CrashReportSubmitRunnable, or messages CrashReportHandler when there is no network. The public
 * static instance points at the live activity between onCreate and onDestroy, and destroying the
 * activity ends the whole process.
 */
package com.baidu.hao123.global.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.baidu.hao123.global.R;
import com.baidu.hao123.global.config.AppConfig;
import com.baidu.hao123.global.util.CustomDialog;
import com.baidu.hao123.global.util.DeviceInfo;
import com.baidu.hao123.global.util.LocaleUtil;
import com.baidu.hao123.global.util.Logger;

public class CrashReportActivity extends BaseActivity {
    
    public static CrashReportActivity instance = null;
    CustomDialog alertDialog = null;
    String crashException = "";
    String reportTitle = "";
    String osVersion = "";
    String deviceModel = "";
    String appVersion = "";
    String elapsedTime = "";
    String languageCode = "";
    String uid = "";
    String channel = "";
    Handler handler = new CrashReportHandler(this);
    
    // Collects the report data and sends it on a worker thread; without a network, notifies the handler
    static void sendReport(CrashReportActivity activity) {
        Logger.debug("CrashReportActivity", "send message");
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means there is no connection; otherwise isAvailable decides.
        if (connectivityManager.getActiveNetworkInfo() == null || !connectivityManager.getActiveNetworkInfo().isAvailable()) {
            Logger.error("CrashReportActivity", "no network is available");
            Message message = new Message();
            // The value 0 is the code CrashReportHandler receives for the no-network case.
            message.what = 0;
            activity.handler.sendMessage(message);
        } else {
            activity.crashException = activity.getIntent().getStringExtra("crash exception");
            activity.reportTitle = "Crash Report";
            DeviceInfo.init(activity.getApplicationContext());
            activity.osVersion = DeviceInfo.getOsVersion();
            activity.deviceModel = DeviceInfo.getModel();
            activity.appVersion = DeviceInfo.getVersionName();
            activity.languageCode = LocaleUtil.getCurrentLanguageCode();
            activity.uid = AppConfig.getInstance().getUid();
            activity.channel = DeviceInfo.getChannel();
            // Every field is assigned before start, so the new thread sees the values; the report
            // title is always the fixed text.
            new Thread(new CrashReportSubmitRunnable(activity)).start();
        }
    }
    
    public final void closeActivity(){
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_crashreport);
        
        alertDialog = new CustomDialog(this);
        alertDialog.enableBackKeyDismiss();
        CrashReportClickListener listener = new CrashReportClickListener(this);
        alertDialog.setButtons(R.string.crash_report_title, R.string.crash_report_message, R.string.crash_report_ok, listener, R.string.crash_report_cancel, null);
        alertDialog.resetLayout();
        
        // -1 marks a missing extra. A timestamp taken 1500 ms before now gives "1500", and an
        // extra that is itself -1 also yields "-1".
        long elapse = getIntent().getLongExtra("elapse", -1);
        if(elapse != -1){
            elapsedTime = String.valueOf(System.currentTimeMillis() - elapse);
        }else{
            elapsedTime = "-1";
        }
        
        Log.d("CrashReportActivity", "elapse: " + elapsedTime + " current time: " + System.currentTimeMillis());
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
        // The process ends here, so a report thread that is still running is stopped too.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
}
