/*
 * Cancel button of the download dialog: closes it without starting a download and clears the path
 * TextView the dialog registered with the main activity.
 */
package com.baidu.hao123.global.view.browser;

import android.app.Dialog;
import android.view.View;

import com.baidu.hao123.global.Hao123App;

final class DownloadCancelClickListener implements View.OnClickListener {
	final BrowserDownloadListener owner;
	private final Dialog dialog;

	DownloadCancelClickListener(BrowserDownloadListener listener, Dialog dialog) {
		owner = listener;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.dismiss();
		Hao123App.getMainActivity().getDownloadPathHolder().pathView = null;
	}
}
