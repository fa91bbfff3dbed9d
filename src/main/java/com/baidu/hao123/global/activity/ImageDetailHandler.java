/*
 * Handler that routes messages to ImageDetailActivity: 0 refreshes the gallery adapter, 1 finishes
 * the activity, 2 shows the title bar and 3 hides it. Other codes are ignored.
 */
package com.baidu.hao123.global.activity;

import android.os.Handler;
import android.os.Message;

/**
 * 大图播放主消息处理器
 */
final class ImageDetailHandler extends Handler {
	final ImageDetailActivity activity;

	ImageDetailHandler(ImageDetailActivity outer) {
		activity = outer;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			activity.galleryAdapter.notifyDataSetChanged();
			break;
		case 1:
			activity.finish(); // 关闭该Activity
			break;
		case 2:
			activity.showTitleBar();
			break;
		case 3:
			activity.hideTitleBar();
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
