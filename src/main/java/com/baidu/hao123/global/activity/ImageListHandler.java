/*
 * Handler for ImageListActivity that acts on msg.what. Code 0 binds the PictureSet in msg.obj, 1
 * shows the reload page with an error text, 4 only logs, and 5 loads the thumbnail of a
 * PictureItem.
 */
package com.baidu.hao123.global.activity;

import android.os.Handler;
import android.os.Message;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.lib.bitmap.FinalBitmap;
import com.baidu.hao123.global.model.PictureItem;
import com.baidu.hao123.global.model.PictureSet;
import com.baidu.hao123.global.util.Logger;

/**
 * 总消息处理器
 */
final class ImageListHandler extends Handler {

    final ImageListActivity activity;
    
	ImageListHandler(ImageListActivity outer) {
		activity = outer;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			Logger.debug("ImageListActivity",
					"receive pictures information");
			activity.hideLoading();
			// For code 0, msg.obj must hold a PictureSet, or the cast throws.
			PictureSet pictures = (PictureSet) msg.obj;
			ImageListActivity.bindDataFor(activity, pictures);
			break;
		case 1:
			Logger.warn("ImageListActivity", "refresh error");
			// For code 1, msg.obj must be a String; it is stored on the activity before the reload
			// page is shown.
			activity.emptyText = (String) msg.obj;
			activity.hideLoading();
			ImageListActivity.showReloadPage(activity);
			break;
		// DownRefreshListener sends this code when a stale set can't be reloaded without network;
		// here it is only logged.
		case 4:
			Logger.warn("ImageListActivity", "no network available...");
			break;
		case 5:
			Logger.debug("ImageListActivity", "display thumbnail...");
			FinalBitmap.getInstance(Hao123App.appContext).loadThumbnail(
					(PictureItem) msg.obj);
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
