/*
 * Restarts scanning when the decode result dialog is cancelled. onCancel logs under
 * CaptureActivity's tag and calls restartPreview, which asks the capture handler for a fresh
 * frame.
 */
package com.baidu.hao123.global.barcode;

import android.content.DialogInterface;

import com.baidu.hao123.global.util.Logger;

final class CancelListener implements DialogInterface.OnCancelListener {
    final CaptureActivity activity;

    CancelListener(final CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        Logger.info(CaptureActivity.TAG,"dialog cancel...");
        activity.restartPreview();
    }
}
