package com.baidu.hao123.global.util;

import android.content.Context;
import android.content.Intent;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.activity.CrashReportActivity;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 全局异常捕获: an uncaught exception opens CrashReportActivity with the stack trace as
 * "crash exception" and the application start time as "elapse", then ends the process.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

	private final Context context;

	public CrashHandler(Context context) {
		this.context = context;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter trace = new StringWriter();
		ex.printStackTrace(new PrintWriter(trace));
		Intent intent = new Intent(context, CrashReportActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("crash exception", trace.toString());
		intent.putExtra("elapse", Hao123App.startTime);
		context.startActivity(intent);
		ActivityStack.finishAll();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
