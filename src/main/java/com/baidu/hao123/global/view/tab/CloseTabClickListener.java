/*
 * Close-button handler that asks the tab's TabListener to close the tab identified by its hash
 * code.
 */
package com.baidu.hao123.global.view.tab;

import android.view.View;

/**
 * 
 * 关闭 tab 窗口 
 *
 */
final class CloseTabClickListener implements View.OnClickListener {
	final TabItemView owner;

	CloseTabClickListener(TabItemView tab) {
		owner = tab;
	}

	@Override
	public final void onClick(View v) {
		owner.listener.onCloseTab(owner.self.hashCode());
	}
}
