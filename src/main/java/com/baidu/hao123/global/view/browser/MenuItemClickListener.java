/*
 * Handles a tap in the browser's popup menu. The popup is dismissed and its reference cleared
 * first. Then position 0 adds a shortcut, 1 calls startPageTask, 2 calls startPageWorker, and any
 * other position does nothing.
 */
package com.baidu.hao123.global.view.browser;

import android.view.View;
import android.widget.AdapterView;

final class MenuItemClickListener implements AdapterView.OnItemClickListener {
	final MenuButtonClickListener menu;

	MenuItemClickListener(MenuButtonClickListener menu) {
		this.menu = menu;
	}

	@Override
	public final void onItemClick(AdapterView parent,
			View view, int position, long id) {
		menu.browserView.popupWindow.dismiss();
		menu.browserView.popupWindow = null;

		switch (position) {
		case 0:
			menu.browserView.addShortcut();
			break;
		case 1:
			menu.browserView.startPageTask();
			break;
		case 2:
			menu.browserView.startPageWorker();
			break;
		default:
		}

	}

}
