/*
 * Runs when OK is pressed in the clear-history dialog. It clears history through the fragment's
 * controller, passing the fragment's handler, then closes the dialog.
 */
package com.baidu.hao123.global.view.collection;

import android.view.View;

import com.baidu.hao123.global.util.CustomDialog;

final class ConfirmClearClickListener implements View.OnClickListener {
	final ClearHistoryClickListener owner;
	private final CustomDialog dialog;

	ConfirmClearClickListener(ClearHistoryClickListener owner, CustomDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// historyManager is set when the history screen loads, and that screen is where this
		// dialog's trigger is wired.
		owner.fragment.historyManager.clearHistory(owner.fragment.handler);
		dialog.dismiss();
	}
}
