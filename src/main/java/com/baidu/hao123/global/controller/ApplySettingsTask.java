package com.baidu.hao123.global.controller;

import com.baidu.hao123.global.model.AppVersion;
import com.baidu.hao123.global.network.ApiEngine;
import com.baidu.hao123.global.util.CustomDialog;

/**
 * 应用设置
 * 
 */
final class ApplySettingsTask extends Thread {
	final MainController controller;
	
	private final CustomDialog settings;
	
    ApplySettingsTask(MainController controller, CustomDialog settings) {
		this.controller = controller;
		this.settings = settings;
	}
	
	@Override
	public void run() {
		super.run();
		// 检查是否有新版本的软件
		AppVersion version = ApiEngine.getInstance(controller.context)
				.checkUpdate();

		// A null result is replaced with a stub marked failed, so the handler always gets a
		// non-null object.
		if (version == null) {
			version = new AppVersion();
			version.checkFailed = true;
		}
		// The dialog travels with the result so the handler can reach it.
		version.listener = settings;

		controller.handler.sendMessage(controller.handler.obtainMessage(
				3, version));
	}
}
