/*
 * Checks on a background thread whether a newer app version exists and posts the result to the
 * controller's handler as code 2, with no null check. Outside the five listed channels it returns
 * early until five whole days have passed since first boot.
 */
package com.baidu.hao123.global.controller;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.config.AppConfig;
import com.baidu.hao123.global.model.AppVersion;
import com.baidu.hao123.global.network.ApiEngine;
import com.baidu.hao123.global.util.ChannelReader;

import java.util.Date;

/**
 * 检查更新
 * 
 */
final class CheckUpdateTask extends Thread {

	final MainController controller;


	CheckUpdateTask(MainController controller) {
		this.controller = controller;
	}
	
	@Override
	public void run() {
		super.run();
		String channel = ChannelReader.getInstance(Hao123App.appContext).getChannel();
		if ((!channel.equals("gp-mhao123")) && (!channel.equals("amazon-mhao123"))
				&& (!channel.equals("mobile9-mhao123")) && (!channel.equals("mobile24-mhao123"))
				&& (!channel.equals("pandaapp-mhao123"))) {
			long firstBootTime = AppConfig.getInstance().getFirstBootTime();
			// Despite its name this holds whole days since first boot, because integer division
			// truncates: 4.9 days becomes 4 and the check is skipped.
			long lastCheckUpdateTime = (new Date().getTime() - firstBootTime)
					/ (24 * 60 * 60 * 1000);
			if (lastCheckUpdateTime < 5) {
				return;
			}
		}

		AppVersion version = ApiEngine.getInstance(controller.context)
				.checkUpdate();

		controller.handler.sendMessage(controller.handler.obtainMessage(
				2, version));
	}
}
