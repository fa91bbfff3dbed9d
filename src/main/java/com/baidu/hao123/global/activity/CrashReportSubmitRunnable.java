/*
 * Submits the crash report held on CrashReportActivity as form fields to the feedback URL and
 * reports the outcome to the activity's handler. The reply is parsed as JSON; a nonzero "result"
 * sends what 1 at once, otherwise what 0 follows after 500 ms.
 */
package com.baidu.hao123.global.activity;

import android.os.Message;

import com.baidu.hao123.global.AppConstants;
import com.baidu.hao123.global.network.NetworkClient;
import com.baidu.hao123.global.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

final class CrashReportSubmitRunnable implements Runnable {

    final CrashReportActivity activity;

    CrashReportSubmitRunnable(CrashReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Message msg = new Message();

        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

        params.add(new BasicNameValuePair("content", activity.crashException));
        params.add(new BasicNameValuePair("contact", activity.reportTitle));
        params.add(new BasicNameValuePair("system", activity.osVersion));
        params.add(new BasicNameValuePair("device", activity.deviceModel));
        params.add(new BasicNameValuePair("version", activity.appVersion));
        params.add(new BasicNameValuePair("elapse", activity.elapsedTime));
        params.add(new BasicNameValuePair("language", activity.languageCode));
        // type is the literal "0"; every other field is copied from the activity.
        params.add(new BasicNameValuePair("type", "0"));
        params.add(new BasicNameValuePair("uid", activity.uid));
        params.add(new BasicNameValuePair("channel", activity.channel));

        CrashReportActivity reportActivity = activity;
        String result = NetworkClient.postForm(AppConstants.getFeedbackUrl(), params,
                    NetworkClient.slowParams);
        Logger.error("CrashReportActivity", "result: " + result);
        // If the reply isn't valid JSON or lacks an integer "result", the JSONException is printed
        // and control falls through to the what 0 path below.
        try {
            JSONObject obj = new JSONObject(result);
            if (obj.getInt("result") != 0) {
                msg.what = 1;
			   	activity.handler.sendMessage(msg);
			   	return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

	   	// This point is reached both for result == 0 and for unparseable replies, and the message
	   	// is delayed by 500 ms.
	   	msg.what = 0;
	   	activity.handler.sendMessageDelayed(msg, 500L);
    }
}
