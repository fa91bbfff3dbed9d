/*
 * Click handler that dismisses its dialog, then clears the browser manager's currentDialog so the
 * dismissed dialog is no longer recorded as current.
 */
package com.baidu.hao123.global.view.browser;

import android.app.Dialog;
import android.view.View;

import com.baidu.hao123.global.Hao123App;

final class DismissClickListener implements View.OnClickListener
{
	private final Dialog dialog;
	final BrowserDownloadListener owner;

	DismissClickListener(BrowserDownloadListener listener, Dialog dialog)
	{
		owner = listener;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view)
	{
		dialog.dismiss();
		Hao123App.getMainActivity().getBrowserManager().currentDialog = null;
	}
}
