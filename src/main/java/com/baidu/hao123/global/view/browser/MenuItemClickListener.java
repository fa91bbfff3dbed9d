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
		// The popup is dismissed and its field cleared before any action runs; positions other
		// than 0, 1 and 2 only close it.
		menu.view.popupWindow.dismiss();
		menu.view.popupWindow = null;

		switch (position) {
		case 0:
			BrowserView.access$1400(menu.view);
			break;
		case 1:
			BrowserView.access$1500(menu.view);
			break;
		case 2:
			BrowserView.access$1600(menu.view);
			break;
		default:
		}

	}

}
