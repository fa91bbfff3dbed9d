/*
 * Handles the cancel button of the forced-update prompt built by UpdateChecker.checkUpdate. When
 * the check was run without the tip flag, it records the offered version as ignored in AppConfig,
 * then closes the dialog.
 */
package com.baidu.hao123.global.update;

import android.view.View;

import com.baidu.hao123.global.config.AppConfig;
import com.baidu.hao123.global.util.CustomDialog;

final class CancelClickListener implements View.OnClickListener {
    final UpdateChecker checker;
    
    private final CustomDialog dialog;

    CancelClickListener(UpdateChecker updateChecker, CustomDialog dlg) {
        checker = updateChecker;
        dialog = dlg;
    }

    public final void onClick(View v) {

        // A check created with showNoUpdateTip true leaves the version unmarked, so it can be
        // offered again.
        if (!checker.showNoUpdateTip) {
            AppConfig.getInstance().setVersionIgnore(checker.versionInfo.version);
        }

        dialog.dismiss();
    }
}
