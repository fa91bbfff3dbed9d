package com.baidu.hao123.global.activity;

import android.widget.Toast;

import com.baidu.hao123.global.R;
import com.baidu.hao123.global.util.Logger;
import com.baidu.hao123.global.view.waterfall.OnBottomReachedListener;

final class BottomLoadListener implements OnBottomReachedListener {

	final ImageListActivity activity;
	
	BottomLoadListener(ImageListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onBottomReached() {
		Logger.info("ImageListActivity", "onBottom invoked");
		// The shared loading flag stops a second request from overlapping one already running.
		if (ImageListActivity.loading) {									// 如果已经在加载了,则退出，以免重复加载
			Logger.warn("ImageListActivity", "previous are loading, please wait...");
			return;
		}
		// 在加载请求时，检测当前的状态，非加载状态则请求数据，
		int current = activity.waterfall.state;
		// Skips when the waterfall is in state 4, taken here as a load request already triggered.
		if (current != 4) {	// 还没有触发加载请求
			if (ImageListActivity.pictures == null || ImageListActivity.pictureSets == null) {
				activity.finish();
				return;
			}
			activity.loadMode = 2;	// 加载模式
			// this is the bottom
			StringBuilder debug = new StringBuilder();
			debug.append("current total=").append(activity.pageSize * activity.pageCount)
					.append(" size=").append(ImageListActivity.pictures.size());
			Logger.warn("ImageListActivity", debug.toString());
			// Loads more only while pageSize × pageCount is below the number of pictures;
			// otherwise a "no more" toast is shown.
			if (activity.pageSize * activity.pageCount < ImageListActivity.pictures.size()) {
				Logger.warn("ImageListActivity", "setting true");
				ImageListActivity.access$3600();
				// The range runs from pageSize × pageCount to that plus pageCount; e.g. pageSize
				// 20 and pageCount 3 give 60 to 63.
				ImageListActivity.access$1200(activity,
						ImageListActivity.createPageRange(
								activity.pageSize * activity.pageCount,
								activity.pageSize * activity.pageCount
										+ activity.pageCount));
			} else {
				Toast.makeText(
						activity,
						activity.getResources().getString(
								R.string.pictures_no_more), Toast.LENGTH_LONG)
						.show();
			}
		}
	}

}
