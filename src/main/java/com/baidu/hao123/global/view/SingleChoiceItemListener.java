/*
 * Item click listener for dialog lists that have an itemListener: it reports the clicked position
 * to that listener, then dismisses the dialog unless the list is single-choice, in which case the
 * dialog stays open.
 */
package com.baidu.hao123.global.view;

import android.view.View;
import android.widget.AdapterView;

final class SingleChoiceItemListener implements AdapterView.OnItemClickListener {
	final PopupDialogParams params;
  private final PopupDialogController controller;

	SingleChoiceItemListener(PopupDialogParams params,
			PopupDialogController controller) {
		this.params = params;
    this.controller = controller;
	}

  @Override
  public final void onItemClick(AdapterView parent, View view, int position, long id) {
    // Runs before the dismissal, so the listener is called while the dialog is still showing.
    params.itemListener.onClick(controller.dialog, position);
    // Close dialog for non singleChoice
    if (!params.singleChoice) {
      controller.dialog.dismiss();
    }
  }
}
