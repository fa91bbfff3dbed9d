/*
 * Click listener shared by the dialog's positive and negative buttons: it sends a copy of the
 * matching button's stored message, if one exists, and then posts a dismiss message for the dialog
 * to the controller's handler, whether or not a button message was sent.
 */
package com.baidu.hao123.global.view;

import android.os.Message;
import android.view.View;

final class ButtonClickListener implements View.OnClickListener {
	final PopupDialogController controller;
	
	ButtonClickListener(PopupDialogController controller) {
		this.controller = controller;
	}
	
  @Override
  public final void onClick(View v) {
    Message buttonMessage = null;
    if ((v == controller.positiveButton) && (controller.positiveMessage != null)) {
      // Sending a copy leaves the stored message untouched, so a later click can copy and send it
      // again.
      buttonMessage = Message.obtain(controller.positiveMessage);
    } else if ((v == controller.negativeButton) && (controller.negativeMessage != null)) {
      buttonMessage = Message.obtain(controller.negativeMessage);
    }
    if (buttonMessage != null) {
      buttonMessage.sendToTarget();
    }
    // dismiss dialog
    Message msg = controller.handler.obtainMessage(DialogButtonHandler.DISMISS, controller.dialog);
    msg.sendToTarget();
  }
}
