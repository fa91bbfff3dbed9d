/*
 * Closes the result dialog on click by cancelling it; CaptureActivity passes it as the dialog's
 * final listener.
 */
package com.baidu.hao123.global.barcode;

import android.view.View;

import com.baidu.hao123.global.util.CustomDialog;

final class DismissListener implements View.OnClickListener {
    final CaptureActivity activity;
    private final CustomDialog dialog;

    DismissListener(final CaptureActivity activity, final CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        dialog.cancel();
    }
}
