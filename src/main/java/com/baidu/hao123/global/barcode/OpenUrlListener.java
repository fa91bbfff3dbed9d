/*
 * Handles the result dialog's Open button. When resultUrl holds a link, it returns that URL to the
 * caller as extra "url" with result code 103 and finishes the activity. Otherwise it only cancels
 * the dialog.
 */
package com.baidu.hao123.global.barcode;

import android.content.Intent;
import android.view.View;

import com.baidu.hao123.global.activity.CardMainActivity;
import com.baidu.hao123.global.util.CustomDialog;

final class OpenUrlListener implements View.OnClickListener {
    final CaptureActivity activity;
    private final CustomDialog dialog;

    OpenUrlListener(final CaptureActivity activity, final CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        if (activity.resultUrl != null) {
        	Intent intent = new Intent(activity, CardMainActivity.class);
        	intent.putExtra("url", activity.resultUrl);
        	activity.setResult(103, intent);
        	activity.finish();
        } else {
            dialog.cancel();
        }
    }
}
