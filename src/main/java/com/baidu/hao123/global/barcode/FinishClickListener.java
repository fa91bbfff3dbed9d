/*
 * Finishes CaptureActivity on click; the camera error dialog uses it for both buttons and for its
 * last listener slot.
 */
package com.baidu.hao123.global.barcode;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
    final CaptureActivity activity;

    FinishClickListener(final CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.finish();
    }
}
