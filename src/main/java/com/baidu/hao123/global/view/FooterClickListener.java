/*
 * Click listener for the list footer's buttons, chosen by view id: one button prepares the list
 * and then notifies load listeners, another scrolls back to position 1, and any other id is
 * ignored.
 */
package com.baidu.hao123.global.view;

import android.view.View;

import com.baidu.hao123.global.R;
import com.baidu.hao123.global.util.Logger;

final class FooterClickListener implements View.OnClickListener {
	final PullToRefreshListView listView;

	private FooterClickListener(PullToRefreshListView listView) {
		this.listView = listView;
	}

	FooterClickListener(PullToRefreshListView listView, byte b) {
		this(listView);
	}

  @Override
  public final void onClick(View v) {
    Logger.info("PullToRefreshListView", "button clicked");
    switch (v.getId()) {
      // Matching on view id lets one instance serve every footer button.
      case R.id.click_to_load:
        listView.prepareForLoad();
        listView.notifyLoad();
        break;
      case R.id.go_to_top:
        listView.setSelection(1);
        break;
      default:
        break;
    }
  }
}
