/*
 * Copies the decoded text to the system clipboard when the result dialog's Copy button is tapped,
 * then shows a confirmation toast and cancels the dialog.
 */
package com.baidu.hao123.global.barcode;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.R;
import com.baidu.hao123.global.util.CustomDialog;

final class CopyResultListener implements View.OnClickListener {
    final CaptureActivity activity;
    private final CustomDialog dialog;
    private final String text;

    CopyResultListener(final CaptureActivity activity, final String text,
            final CustomDialog dialog) {
        this.activity = activity;
        this.text = text;
        this.dialog = dialog;
    }

    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(final View v) {
        // Before API 11 only the text-only android.text.ClipboardManager exists; later versions
        // take a ClipData, where "text label" is just the clip's description. The service comes
        // from the application context. A null service skips the copy, but the toast still shows
        // and the dialog is still cancelled.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager cmb = (android.text.ClipboardManager) Hao123App.appContext
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            if (cmb != null) {
                cmb.setText(text);
            }
        } else {
            android.content.ClipboardManager cmb = (android.content.ClipboardManager) Hao123App.appContext
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("text label", text);
            if (cmb != null) {
                cmb.setPrimaryClip(clipData);
            }
        }
        Toast.makeText(activity, R.string.capture_result_copy_hint,
                Toast.LENGTH_SHORT).show();
        dialog.cancel();
    }
}
