/*
 * Runs one constellation lookup through ApiEngine off the calling thread and reports back to the
 * controller's handler. Code 0 carries the Constellation object; code 1 carries nothing and means
 * the lookup returned null.
 */
package com.baidu.hao123.global.controller;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.model.Constellation;
import com.baidu.hao123.global.network.ApiEngine;
import com.baidu.hao123.global.util.Logger;

/**
 * 异步查询星座
 */
final class ConstellationQueryTask implements Runnable {

	/**
	 * 要查询的星座
	 */
	private final String constellationName;
	
	final ConstellationController controller;
	

	ConstellationQueryTask(ConstellationController controller, String name) {
		this.controller = controller;
		this.constellationName = name;
	}

	@Override
	public void run() {
		Constellation constellation = ApiEngine.getInstance(
				Hao123App.appContext).searchConstellation(constellationName);
		// A null result is the only failure signal here, so the handler must not read obj for code
		// 1.
		if (constellation != null) {
			controller.handler.sendMessage(controller.handler.obtainMessage(
					0, constellation));
		} else {
			Logger.error("ConstellationController", "query constellation failed");
			controller.handler.sendMessage(controller.handler
					.obtainMessage(1));
		}
	}
}
