package com.baidu.hao123.global.controller;

import android.content.Context;
import android.os.Handler;

/**
 * 调用星座查询接口
 * 
 * 使用方式,
 * 调用queryConstellation(String name)传入name
 * 在handler中接收what为0的消息取回数据, 返回的数据类型为
 * Constellation; 查询失败时收到what为1的消息
 * 
 */
public final class ConstellationController extends BaseController {

	public ConstellationController(Context context, Handler handler) {
		super(context, handler);
	}
	
	/**
	 * 查询星座的接口
	 * 
	 * @param name
	 */
	public void queryConstellation(String name) {
		// Each call starts its own thread, so overlapping queries can answer in any order.
		Thread t = new Thread(new ConstellationQueryTask(this, name));
		t.start();
	}
}
