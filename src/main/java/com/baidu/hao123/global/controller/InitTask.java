package com.baidu.hao123.global.controller;

import com.baidu.hao123.global.AppConstants;
import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.config.AppConfig;
import com.baidu.hao123.global.database.DatabaseRouter;
import com.baidu.hao123.global.log.UserLogStats;
import com.baidu.hao123.global.util.FileCacheUtils;

/**
 * 最主要的初始化工作
 * 
 */
final class InitTask extends Thread {	
	final MainController controller;


	InitTask(MainController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		super.run();

		// 初始化全局的缓存数据
		AppConstants
				.loadConfig();
		
		// This runs on the worker thread, so readers of incognitoMode may see the old value until
		// it gets here.
		Hao123App.incognitoMode = AppConfig.getInstance()
				.isIncognitoMode();

		UserLogStats.load();
		
		int imageVer = AppConfig.getInstance().getImageCacheVersion();
		
		// The version is bumped only when the copy succeeds, so a failed copy is retried on the
		// next start.
		if (imageVer < 5)
		{
			if(FileCacheUtils.copyAssetImages(controller.context))
			{
				AppConfig.getInstance().bumpImageCacheVersion();
			}
		}
		
		// This runs last. It may block while DatabaseManager retries opening the database.
		DatabaseRouter.getInstance().selectDatabase();
	}
	

}
