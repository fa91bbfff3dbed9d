/*
 * Passes a dialog's dismissal on to the owning BrowserDownloadListener through onDialogDismissed.
 */
package com.baidu.hao123.global.view.browser;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnDismissListener
{
	final BrowserDownloadListener owner;

	DismissListener(BrowserDownloadListener listener)
	{
		owner = listener;
	}

	@Override
	public final void onDismiss(DialogInterface dialog)
	{
		owner.onDialogDismissed();
	}
}
