/*
 * Shows short toasts through the application context and builds a network-error dialog whose
 * positive button opens Wi-Fi settings.
 */
package com.baidu.hao123.global.util;

import android.app.Activity;
import android.widget.Toast;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.R;

/**
 * 提示信息定义
 */
public final class MessageUtils {

	public static void showToastRes(int resId) {
		showToast(Hao123App.appContext.getString(resId), Toast.LENGTH_SHORT);
	}

	/**
	 * 获取网络请求的错误展示
	 */
	public static void showNetworkDialog(Activity activity) {
		CustomDialog dialog = new CustomDialog(activity);
		// By setButtons' parameter order these fill the title, message, positive and negative
		// labels; the non-null cancel listener also goes on the close button.
		dialog.setButtons(R.string.network_dialog_title,
				R.string.network_dialog_message,
				R.string.network_dialog_positive,
				new WifiSettingsListener(dialog, activity),
				R.string.network_dialog_negative, new WifiCancelListener(dialog));
	}

	public static void showToast(String text, int length) {
		Toast.makeText(Hao123App.appContext, text, length).show();
	}
}
