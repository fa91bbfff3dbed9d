/*
 * Fetches the card categories for the current language and posts the list to the controller's
 * handler with code 4.
 */
package com.baidu.hao123.global.controller;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.network.ApiEngine;
import com.baidu.hao123.global.util.LocaleUtil;
import com.baidu.hao123.global.util.Logger;

import java.util.List;

final class LoadCardsTask extends Thread {
	
	final MainController controller;
	
	LoadCardsTask(MainController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		super.run();
		// Any exception is only logged at debug level and no message is posted, so the handler
		// hears nothing on failure.
		try{
			List cards = ApiEngine.getInstance(Hao123App.appContext).getCategories(LocaleUtil.getCurrentLanguage());
			if (controller.handler != null) {
				controller.handler.sendMessage(controller.handler.obtainMessage(
						4, cards));				
			}
		} catch (Exception e) {
			Logger.debug("MainController", e.getMessage());
		}
	}
}
