/*
 * Runs the feedback screen, where the user types a message and an optional contact and sends both
 * with device details. onTextChanged enables the title-bar send button while either field has
 * text. invoke, reached through the actionListener set in onCreate, checks connectivity first.
 * With a network it fills the String fields on the UI thread and then starts a
 * SubmitFeedbackRunnable thread. Without one it posts MSG_NO_NETWORK to the handler. The static
 * helpers build the result dialogs and set sendEnabledPending, a flag that onStart reads once to
 * re-enable the button.
 */
package com.baidu.hao123.global.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.R;
import com.baidu.hao123.global.config.AppConfig;
import com.baidu.hao123.global.util.CustomDialog;
import com.baidu.hao123.global.util.DeviceInfo;
import com.baidu.hao123.global.util.LocaleUtil;
import com.baidu.hao123.global.util.Logger;
import com.baidu.hao123.global.util.SystemUtil;

public class FeedbackActivity extends BaseActivity implements TextWatcher,
		ActionCallback {

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at the dying activity,
	 * so a newer instance is never cleared by an older one.
	 */
	public static FeedbackActivity instance = null; // 当前activity对象实例

	private EditText contentEdit = null; // 文本输入框
	private EditText contactEdit = null; // 联系方式
	private ImageButton cancelButton2 = null; // 取消按钮
	ImageButton sendButton = null; // 发送按钮
	/**
	 * What codes for FeedbackMessageHandler; only MSG_NO_NETWORK is posted in this class.
	 */
	private final int MSG_SUCCESS = 1;
	private final int MSG_FAILURE = 2;

	private final int MSG_NO_NETWORK = 3; // 网络不可用
	/**
	 * invoke fills these fields just before the submit thread starts. Until the first send they
	 * stay empty strings.
	 */
	String content = ""; // 内容
	String contact = ""; // 联系方式
	String osVersion = "";
	String deviceModel = "";
	String appVersion = ""; // 软件版本
	/**
	 * For example, a startTime of 1000000 and a current time of 1065000 give "65000".
	 */
	String elapsedTime = ""; // 运行时长，毫秒为单位
	String languageCode = "";
	String uid = "";
	String channel = "";

	boolean sendEnabledPending = false; // 是否需要在 onStart 时恢复发送按钮可用

	/* 显示发送成功对话框 */
	static void showSendSuccessDialog(FeedbackActivity activity, BaseActivity context) {
		// No dialog is built when the context is null or finishing, because showing a dialog on a
		// dead window fails.
		if (context != null && !context.isFinishing()) {
			CustomDialog dialog = new CustomDialog(context);
			dialog.setButtons(R.string.feedback_title, R.string.feedback_send_success,
					R.string.btn_ok, new FinishAfterDelayClickListener(activity, dialog),
					R.string.btn_cancel, null);
		}
	}

	/* 准备发送失败对话框 */
	static void showSendFailDialog(FeedbackActivity activity, BaseActivity context) {
		// CustomDialog's constructor shows the dialog; this fills it.
		CustomDialog dialog = new CustomDialog(context);
		dialog.setButtons(R.string.network_dialog_title, R.string.feedback_send_fail,
				R.string.network_dialog_positive, new WirelessSettingsClickListener(activity, dialog),
				R.string.network_dialog_negative, new EnableButtonClickListener(activity, dialog));
	}

	static void setSendPending(FeedbackActivity activity) {
		// The button is not enabled here; onStart does that the next time the activity starts.
		activity.sendEnabledPending = true;
	}

	/* (non-Javadoc)
	 * @see com.baidu.hao123.global.activity.ActionCallback#invoke()
	 */
	@Override
	public final void invoke() {
		Logger.info("FeedbackActivity", "send message");
		// 关闭虚拟键盘
		SystemUtil.hideKeyboard(activity);
		// The network counts as unavailable when there is no active network, or when the active
		// network reports it is not available.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		boolean networkUnavailable = false;
		if (info == null) {
			networkUnavailable = true;
		} else if (!info.isAvailable()) {
			networkUnavailable = true;
		}

		/** 网络可用发送意见反馈内容 **/
		if (!networkUnavailable) {
			// One of the two values may be empty, because the send button only needs one non-empty
			// field.
			content = contentEdit.getText().toString();
			contact = contactEdit.getText().toString();
			// DeviceInfo.init must run before the getters below read from it.
			DeviceInfo.init(getApplicationContext());
			osVersion = DeviceInfo.getOsVersion();
			deviceModel = DeviceInfo.getModel();
			// 软件版本
			appVersion = DeviceInfo.getVersionName();
			// 运行时长，毫秒为单位
			elapsedTime = String.valueOf(System.currentTimeMillis() - Hao123App.startTime);
			languageCode = LocaleUtil.getCurrentLanguageCode();
			uid = AppConfig.getInstance().getUid();
			channel = DeviceInfo.getChannel();

			Logger.debug("FeedbackActivity", "elapse: " + elapsedTime);
			// 开启线程发送用户填写的意见反馈内容
			new Thread(new SubmitFeedbackRunnable(this)).start();
		} else {
			// On the no-network path nothing is sent; only the handler is told.
			Message message = new Message();
			message.what = MSG_NO_NETWORK;
			handler.sendMessage(message);
		}
	}

	/* 消息处理实例 */
	Handler handler = new FeedbackMessageHandler(this);

	/* (non-Javadoc)
	 * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int, int, int)
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/* (non-Javadoc)
	 * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
	 */
	@Override
	public void afterTextChanged(Editable s) {
	}

	/* (non-Javadoc)
	 * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		Logger.info("FeedbackActivity", "onTextChanged");
		// "反馈信息"或"联系方式"文本框有输入时"发送按钮"可用，都为空则不可用
		if (contentEdit.getText().toString().equals("")
				&& contactEdit.getText().toString().equals("")) {
			sendButton.setEnabled(false);
		} else {
			sendButton.setEnabled(true);
		}
	}

	@Override
	protected final void showDefaultOkButton() {
		// 标题栏左侧 退出按钮
		cancelButton2 = (ImageButton) findViewById(R.id.btn_cancel);
		cancelButton2.setVisibility(View.VISIBLE);
		cancelButton2.setOnClickListener(new FeedbackCloseClickListener(this));
		// 标题栏右侧 发送按钮
		sendButton = (ImageButton) findViewById(R.id.btn_ok);
		sendButton.setImageResource(R.drawable.btn_feedback_title_send_selector);
		sendButton.setVisibility(View.VISIBLE);
		// The button stays disabled until onTextChanged sees input or onStart consumes
		// sendEnabledPending.
		sendButton.setEnabled(false); // 刚进入页面按钮默认不可用
		sendButton.setOnClickListener(new FeedbackSendClickListener(this));
	}

	/* 关闭意见反馈 activity 页面 */
	public final void closeActivity() {
		FeedbackActivity.this.finish();
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 弹出页面的时候键盘不会遮挡输入框
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.activity_feedback);
		instance = this;
		setMainTitle(getResources().getString(R.string.feedback_title));
		// This must run before the text listeners are attached below, because onTextChanged
		// dereferences sendButton.
		showDefaultOkButton();
		// Registers this activity as the ActionCallback in the inherited actionListener field, so
		// that invoke runs when a send is triggered.
		actionListener = this;

		contentEdit = (EditText) findViewById(R.id.feedback_content);
		contentEdit.addTextChangedListener(this); // 注册监听
		contactEdit = (EditText) findViewById(R.id.feedback_contact);
		contactEdit.addTextChangedListener(this); // 注册监听

		LocaleUtil.applySavedLocale();
	}

	/* (non-Javadoc)
	 * @see com.baidu.hao123.global.activity.BaseActivity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// The identity check stops a stale activity from clearing a newer instance.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Logger.info("FeedbackActivity", "onKeyDown");

		// A BACK press finishes the activity on ACTION_DOWN, and the event is still passed to
		// super.
		switch (event.getAction()) {
			case KeyEvent.ACTION_DOWN:
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					finish();
				}

		}

		return super.onKeyDown(keyCode, event);
	}

	/* (non-Javadoc)
	 * @see com.baidu.hao123.global.activity.BaseActivity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	/* (non-Javadoc)
	 * @see com.baidu.hao123.global.activity.BaseActivity#onResume()
	 */
	@Override
	protected void onResume() {
		// The saved locale is applied again before super.onResume, so returning to the screen uses
		// the chosen language.
		LocaleUtil.applySavedLocale();
		super.onResume();
	}

	@Override
	protected void onStart() {
		// sendButton is non-null here because onCreate always assigns it first. The flag is
		// cleared so the enable happens only once.
		if (sendEnabledPending) {
			sendButton.setEnabled(true);
			sendEnabledPending = false;
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
