package com.baidu.hao123.global.activity;

import android.widget.Toast;

import com.baidu.hao123.global.R;
import com.baidu.hao123.global.util.Logger;
import com.baidu.hao123.global.view.waterfall.OnBottomReachedListener;
import com.baidu.hao123.global.view.waterfall.TryRefreshableView;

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
		if (ImageListActivity.dataReady) {									// 如果已经在加载了,则退出，以免重复加载
			Logger.warn("ImageListActivity", "previous are loading, please wait...");
			return;
		}
		// 在加载请求时，检测当前的状态，非加载状态则请求数据，
		int state = activity.refreshableView.state;
		// Skips when the waterfall is refreshing, taken here as a load request already triggered.
		if (state != TryRefreshableView.STATE_REFRESHING) {	// 还没有触发加载请求
			if (ImageListActivity.allPictures == null || ImageListActivity.shownPictures == null) {
				activity.finish();
				return;
			}
			activity.loadMode = 2;	// 加载模式
			// this is the bottom
			StringBuilder debug = new StringBuilder();
			debug.append("current total=").append(activity.currentPage * activity.pageSize)
					.append(" size=").append(ImageListActivity.allPictures.size());
			Logger.warn("ImageListActivity", debug.toString());
			// Loads more only while currentPage × pageSize is below the number of pictures;
			// otherwise a "no more" toast is shown.
			if (activity.currentPage * activity.pageSize < ImageListActivity.allPictures.size()) {
				Logger.warn("ImageListActivity", "setting true");
				ImageListActivity.setDataReady();
				// The range runs from currentPage × pageSize to that plus pageSize; e.g. currentPage
				// 3 and pageSize 10 give 30 to 40.
				ImageListActivity.addThumbnailsFor(activity,
						ImageListActivity.subPictures(
								activity.currentPage * activity.pageSize,
								activity.currentPage * activity.pageSize
										+ activity.pageSize));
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
