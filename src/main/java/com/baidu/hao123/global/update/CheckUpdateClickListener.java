/*
 * Handles the confirm button of the dialog from UpdateChecker.showCheckUpdateDialog. It switches
 * the dialog to a "checking" message and disables the confirm button so the request cannot be
 * repeated. It then hands the same dialog to another component, which continues the check and can
 * update it.
 */
package com.baidu.hao123.global.update;

import android.app.Activity;
import android.view.View;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.R;
import com.baidu.hao123.global.activity.SettingActivity;
import com.baidu.hao123.global.util.CustomDialog;

final class CheckUpdateClickListener implements View.OnClickListener {
    private final CustomDialog dialog;
    private final Activity activity;
    
    CheckUpdateClickListener(CustomDialog dlg, Activity act) {
        dialog = dlg;
        activity = act;
    }

    public final void onClick(View v) {
        dialog.setMessageRes(R.string.version_dialog_checking_title);
        dialog.disablePositiveButton();

        // The calling activity picks the receiver: the settings screen's static languageManager,
        // otherwise the main activity's cardService.
        if (activity instanceof SettingActivity) {
            SettingActivity.languageManager.applySettings(dialog);
        } else {
            Hao123App.getMainActivity().cardService.applySettings(dialog);
        }
    }
}
