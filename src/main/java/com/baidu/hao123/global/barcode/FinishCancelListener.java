/*
 * Finishes CaptureActivity when the camera error dialog is cancelled, so a failed camera start
 * leaves the scan screen.
 */
package com.baidu.hao123.global.barcode;

import android.content.DialogInterface;

final class FinishCancelListener implements DialogInterface.OnCancelListener {
    final CaptureActivity activity;

    FinishCancelListener(final CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        activity.finish();
    }
}
