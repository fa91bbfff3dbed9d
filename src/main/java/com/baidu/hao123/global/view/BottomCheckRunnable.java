/*
 * Runnable that checks whether the list's header still has a positive bottom edge and, if so,
 * redraws the list and selects position 1.
 */
package com.baidu.hao123.global.view;

import com.baidu.hao123.global.util.Logger;

final class BottomCheckRunnable implements Runnable {
	final PullToRefreshListView listView;
	
	BottomCheckRunnable(PullToRefreshListView listView) {
		this.listView = listView;
	}
	
  @Override
  public final void run() {
    int bottom = listView.headerLayout.getBottom();
    if (bottom > 0) {
      Logger.debug("PullToRefreshListView", "bottom > 0");
      listView.invalidateViews();
      listView.setSelection(1);
    }
  }
}
