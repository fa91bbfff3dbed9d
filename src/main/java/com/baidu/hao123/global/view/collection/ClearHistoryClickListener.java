/*
 * Handles the clear button in history mode by showing a confirmation dialog. OK clears the history
 * through ConfirmClearClickListener; Cancel has no listener.
 */
package com.baidu.hao123.global.view.collection;

import android.view.View;

import com.baidu.hao123.global.R;
import com.baidu.hao123.global.util.CustomDialog;

final class ClearHistoryClickListener implements View.OnClickListener {
	final CollectionHistoryFragment fragment;

	ClearHistoryClickListener(CollectionHistoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		final CustomDialog dialog = new CustomDialog(fragment.context);
		// The dialog is passed to the OK listener so that it can dismiss the dialog after
		// clearing.
		dialog.setButtons(R.string.slidingmenu_history_del_dlg_title,
				R.string.slidingmenu_history_del_dlg_msg,
				R.string.btn_ok, new ConfirmClearClickListener(this, dialog),
				R.string.btn_cancel, null);
	}
}
