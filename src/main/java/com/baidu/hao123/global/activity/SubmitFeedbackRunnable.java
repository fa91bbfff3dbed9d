/*
 * Posts the feedback form built from FeedbackActivity's fields to the feedback URL and reports the
 * outcome through the activity's handler. A JSON reply whose result is non-zero sends message 2 at
 * once. A zero result, or a reply that fails to parse, sends message 1 after 500 ms.
 */
package com.baidu.hao123.global.activity;

import android.os.Message;

import com.baidu.hao123.global.AppConstants;
import com.baidu.hao123.global.network.NetworkClient;
import com.baidu.hao123.global.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

final class SubmitFeedbackRunnable implements java.lang.Runnable {

	final FeedbackActivity activity;
	
	SubmitFeedbackRunnable(FeedbackActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
		// One Message serves whichever outcome is sent, and only one of the two sends happens.
		Message msg = new Message();
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("content", this.activity.content));// 反馈内容
		pairs.add(new BasicNameValuePair("contact", this.activity.contact));// 联系方式
		pairs.add(new BasicNameValuePair("system", this.activity.osVersion));// 用户系统版本
		pairs.add(new BasicNameValuePair("device", this.activity.deviceModel));// 用户设备
		pairs.add(new BasicNameValuePair("version", this.activity.appVersion)); // 用户Andriod客户端的版本号
		pairs.add(new BasicNameValuePair("elapse", this.activity.elapsedTime)); // 用户使用时间
		pairs.add(new BasicNameValuePair("language", this.activity.languageCode)); // 语言标识
		pairs.add(new BasicNameValuePair("type", "1")); // 客户端类型
		pairs.add(new BasicNameValuePair("uid", this.activity.uid)); // 用户ID
		pairs.add(new BasicNameValuePair("channel", this.activity.channel)); // 客户端渠道号
		// postForm returns the response body as a String, and the parsing below waits for it.
		String result = NetworkClient.postForm(AppConstants.getFeedbackUrl(),
				pairs, NetworkClient.slowParams);
		Logger.error("FeedbackActivity", "result: " + result);
		try {
			JSONObject object = new JSONObject(result);
			int fetchStatus = object.getInt("result");
			if (fetchStatus != 0) {
				msg.what = 2;
				this.activity.handler.sendMessage(msg);
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached both for result 0 and after a JSONException, so a reply that cannot be parsed
		// also leads to message 1.
		msg.what = 1;
		this.activity.handler.sendMessageDelayed(msg, 500);
	}

}
