/*
 * Drives the main screen by queuing delayed what-codes on the handler inherited from
 * BaseController and by starting one-shot worker threads. Each thread posts its result back to
 * that same handler. The threads share no state except the controller's context and handler.
 */
package com.baidu.hao123.global.controller;

import android.content.Context;
import android.os.Handler;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.log.UserLogStats;
import com.baidu.hao123.global.util.CustomDialog;
import com.baidu.hao123.global.util.StringUtils;

/**
 * 主界面使用的Controller,包括对应的线程
 */
public final class MainController extends BaseController {
	
	/**
	 * Constructor
	 */
	public MainController(Context context, Handler handler) {
		super(context, handler);
	}

	/**
	 * 开始启动必要的数据处理Message的调用
	 */
	public void scheduleStartupMessages() {
		handler.sendEmptyMessageDelayed(10, 10000);
		handler.sendEmptyMessageDelayed(12, 15000);
		// This runs right away, so a pending channel message reaches the queue before the 10 and
		// 15 second ones.
		checkPendingChannel();
	}

	
	/**
	 * 在后台检查新版本, 结果连同传入的对象一起发给handler
	 */
	public void applySettings(CustomDialog profile) {
		final Thread thread = new ApplySettingsTask(this, profile);
		thread.start();
	}
	
	/**
	 * 延迟发送带文本的消息
	 */
	public void showDelayedMessage(String msg) {
		handler.sendMessageDelayed(handler.obtainMessage(13,
				msg), 1200);
	}
	/**
	 * 检查是否有目前启动时的渠道信息被延时收集
	 */
	public void checkPendingChannel() {
		if (!(StringUtils.isEmpty(Hao123App.channelId))) {
			handler.sendMessage(handler.obtainMessage(
					7, Hao123App.channelId));
			// Clearing the id makes the message and the 103 log record happen once per stored
			// value.
			Hao123App.channelId = "";
			UserLogStats.record(103);
		}
	}
	
	/**
	 * Start a thread to check app update
	 */
	public void checkUpdate() {
        final Thread thread = new CheckUpdateTask(this);
        thread.start();
	}

	
	public void loadCards() {
		final Thread thread = new LoadCardsTask(this);
		thread.start();
    }
	
	/**
	 * 开始最核心的信息初始化
	 */
	public void startInitialization() {
		// 发送另外一个延迟Message
        handler.sendEmptyMessageDelayed(1, 1500);
        handler.sendEmptyMessageDelayed(11, 1800);
        handler.sendEmptyMessageDelayed(9, 2000);
		// The init thread starts after the messages are queued and runs concurrently. Codes 1, 11
		// and 9 therefore fire at 1.5, 1.8 and 2 seconds whether or not initialization has
		// finished.
		final Thread thread = new InitTask(this);
		thread.start();
	}
	
	public void prepareData() {
		final Thread thread = new ShortcutSaveThread(this);
		thread.start();
	}
	
	/**
	 * 3秒后发送刷新消息
	 */
	public void scheduleRefresh() {
		handler.sendEmptyMessageDelayed(18, 3000);
	}
	
	/**
	 * 取消之前的刷新定时事件
	 */
	public void cancelRefresh() {
		handler.removeMessages(18);
	}
}
