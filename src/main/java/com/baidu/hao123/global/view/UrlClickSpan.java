/*
 * Clickable span for links in the dialog message: a click opens the stored URL through the main
 * activity, finishes the owner activity if the controller asks for it, and then has the
 * controller's handler dismiss the dialog.
 */
package com.baidu.hao123.global.view;

import android.os.Message;
import android.text.style.ClickableSpan;
import android.view.View;

import com.baidu.hao123.global.Hao123App;

final class UrlClickSpan extends ClickableSpan {
	final PopupDialogController controller;

  private String url;

  UrlClickSpan(PopupDialogController controller, String url) {
		this.controller = controller;
		this.url = url;
	}

  @Override
	public final void onClick(View widget) {
    Hao123App.getMainActivity().openUrl(this.url, true);
    // finish the owner activity if requested
    if (controller.finishOnLinkClick) {
      controller.ownerActivity.finish();
    }
    // dismiss dialog
    Message msg = controller.handler.obtainMessage(DialogButtonHandler.DISMISS, controller.dialog);
    msg.sendToTarget();
  }
}
