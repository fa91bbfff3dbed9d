/*
 * Handles messages for a TryRefreshableView. Only message 1 does anything: it calls the view's
 * bottom-reached listener, if one is set, when the visible area ends within 20 pixels of the
 * measured height.
 */
package com.baidu.hao123.global.view.waterfall;

import android.os.Handler;
import android.os.Message;

import com.baidu.hao123.global.util.Logger;

final class RefreshHandler extends Handler {
	final TryRefreshableView view;

	RefreshHandler(final TryRefreshableView view) {
		this.view = view;
	}

	@Override
	public final void handleMessage(final Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:

			Logger.debug("TryPullToRefreshScrollView", "view.getMeasureHeight:"
					+ view.getMeasuredHeight());
			// For example, with a measured height of 1000, the listener fires once scrollY plus
			// height reaches 980.
			if (view.getMeasuredHeight() - 20 <= view.getScrollY()
					+ view.getHeight()) {

				if (view.bottomReachedListener != null) {

					view.bottomReachedListener.onBottomReached();
				}
			}

			break;
		}
	}
}
