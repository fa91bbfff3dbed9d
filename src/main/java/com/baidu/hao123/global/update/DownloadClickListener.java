/*
 * Handles the download button of the forced-update prompt. When the version info carries a file
 * URL, it asks the main activity to load that URL, and it dismisses the dialog in every case.
 */
package com.baidu.hao123.global.update;

import android.view.View;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.util.CustomDialog;
import com.baidu.hao123.global.util.StringUtils;

final class DownloadClickListener implements View.OnClickListener {
    final UpdateChecker checker;
    private final CustomDialog dialog;

    DownloadClickListener(UpdateChecker updateChecker, CustomDialog dlg) {
        checker = updateChecker;
        dialog = dlg;
    }

    public final void onClick(View v) {
        // An empty URL skips loading. Any exception from loadUrl is printed and swallowed, so the
        // dialog still closes.
        if (!StringUtils.isEmpty(checker.versionInfo.file)) {
            try {
                Hao123App.getMainActivity().loadUrl(checker.versionInfo.file);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        dialog.dismiss();
    }
}
