/*
 * Handles a pull-down trigger on ImageListActivity's waterfall and sets loadMode to 1 for refresh.
 * After its guards, it deserializes the picture set cached under the card's key. If there is none,
 * or the set still matches today's date, it posts a runnable that calls triggerRefresh on the
 * waterfall after 500 ms. If the set is stale and the network is up, it clears caches and shown
 * pictures, resets the per-column layout state and asks the image loader for a new batch. If the
 * set is stale and there is no network, it shows a dialog and sends message 4 to the activity's
 * handler.
 */
package com.baidu.hao123.global.activity;

import android.widget.Toast;

import com.baidu.hao123.global.R;
import com.baidu.hao123.global.controller.PicturesController;
import com.baidu.hao123.global.model.PictureSet;
import com.baidu.hao123.global.util.Logger;
import com.baidu.hao123.global.util.MessageUtils;
import com.baidu.hao123.global.network.NetworkClient;
import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.util.SerializeUtil;
import com.baidu.hao123.global.view.waterfall.OnTriggerListener;
import com.baidu.hao123.global.view.waterfall.TryRefreshableView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

final class DownRefreshListener implements OnTriggerListener {

	final ImageListActivity activity;
	
	DownRefreshListener(ImageListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onTrigger() {
		Logger.info("ImageListActivity", "onDownRefresh invoked");
		// A pull-down is ignored while a load is running or the waterfall is not in its normal
		// state.
		if (ImageListActivity.dataReady) {
			Logger.warn("ImageListActivity",
					"previous are loading, please wait...");
			return;
		}
		if (activity.refreshableView.state != TryRefreshableView.STATE_NORMAL) {
			return;
		}

		// If either static picture list is missing, the activity closes instead of refreshing, so
		// the code below can use both lists.
		if (ImageListActivity.allPictures == null || ImageListActivity.shownPictures == null) {
			activity.finish();
			return;
		}

		// Mode 1 marks a refresh, as opposed to the 2 that a bottom-reached load sets.
		activity.loadMode = 1; // 刷新模式
		// 这里增加数据是否可用的检测，
		// 如果可用则不再去发起网络请求
		String key = activity.card.getSpecificData();
		// 由当前的数据产生中数据解析为某个对象
		Object existedObject = SerializeUtil.deserialize(key);
		// With no cached set, the same delayed trigger is used as in the still-valid case, but
		// through RetryRefreshRunnable, which also logs a warning.
		if (existedObject == null) {
			// wait for 500ms
			activity.handler.postDelayed(
					new RetryRefreshRunnable(this), 500);
		} else {
			// The cast assumes the cache under this key holds a PictureSet; any other type throws
			// ClassCastException here.
			PictureSet existedPictureSet = (PictureSet) existedObject;
			String nowTime = new SimpleDateFormat("yyyyMMdd")
					.format(new Date());
			// The date is an eight-digit year-month-day string from the device clock, so a set
			// goes stale once the local day changes.
			boolean available = existedPictureSet.matchesDate(nowTime);
			if (!available) { // 数据过期
				Logger.warn("ImageListActivity", "out of date");
				if (NetworkClient.isNetworkAvailable(Hao123App.appContext)) {
					// Clear images
					ImageListActivity.clearCaches();
					// The shared list is cleared in place, so anything holding the same list sees
					// it empty.
					ImageListActivity.shownPictures.clear();

					// update previous column ids
					for (int i = 0; i < activity.columnCount; i++) {
						// Old counts go to columnFlags before being reset to -1, and each
						// column's height state starts over.
						activity.columnFlags[i] = activity.columnCounts[i];
						activity.columnCounts[i] = -1;
						activity.columnHeights[i] = -1;
						activity.columnHeightMaps[i] = new HashMap<>();
					}

					// New arrays start at all zeros, one slot per column.
					activity.columnOffsets = new int[activity.columnCount];
					activity.lastColumnIndex = new int[activity.columnCount];

					// pageSize becomes currentPage times its old value, e.g. 2 × 10 = 20;
					// loadedCount follows and prependIndex is 19.
					activity.pageSize = activity.currentPage * activity.pageSize;
					activity.loadedCount = activity.pageSize;
					activity.prependIndex = activity.pageSize - 1;

					// 重新加载一批新的数据
					activity.imageLoader.queryPictures(
							activity.query, "" + PicturesController.randomOffset(existedPictureSet.totalNumber));
				} else {
					// 无网络
					MessageUtils.showNetworkDialog(activity);
					// 加入无网络消息
					activity.handler.sendMessage(activity.handler
							.obtainMessage(4));
				}
			} else { // 数据可用
				Logger.warn("ImageListActivity", "data is still available");
				// 延时一段时间
				if (!NetworkClient.isNetworkAvailable(Hao123App.appContext)) {
					// The toast is only a warning; the delayed refresh below runs whether or not
					// the network is up.
					Toast.makeText(
							activity,
							activity.getResources().getString(R.string.common_fail_refresh),
							Toast.LENGTH_LONG).show();
				}
				activity.handler.postDelayed(new RefreshRunnable(this), 500);
			}
		}
	}

}
