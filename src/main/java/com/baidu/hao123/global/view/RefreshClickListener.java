package com.baidu.hao123.global.view;

import android.view.View;

import com.baidu.hao123.global.util.Logger;

final class RefreshClickListener implements View.OnClickListener {
	final PullToRefreshListView listView;
	
	private RefreshClickListener(PullToRefreshListView listView) {
		this.listView = listView;
	}
	
	RefreshClickListener(PullToRefreshListView listView, byte b) {
		this(listView);
	}
	
  @Override
  public final void onClick(View v) {
    Logger.info("PullToRefreshListView", "refresh click");
    // No refresh starts while refreshState is REFRESHING. Otherwise the list is prepared before
    // listeners are notified.
    if (listView.refreshState != PullToRefreshListView.REFRESHING) {
      listView.prepareForRefresh();
      listView.notifyRefresh();
    }
  }
}
