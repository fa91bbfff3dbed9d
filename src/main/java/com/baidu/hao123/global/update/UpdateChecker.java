/*
 * Decides which update dialog to show from an AppVersion result. checkUpdate takes one of three
 * paths. Missing or failed version info shows a network-failure notice. A forceUpdate version
 * shows download and cancel buttons wired to DownloadClickListener and CancelClickListener. Any
 * other result shows a "latest version" notice. The two notices appear only when showNoUpdateTip
 * is true. The static showCheckUpdateDialog is a separate entry point that asks the user to start
 * a check.
 */
package com.baidu.hao123.global.update;

import android.app.Activity;

import com.baidu.hao123.global.R;
import com.baidu.hao123.global.model.AppVersion;
import com.baidu.hao123.global.util.CustomDialog;

public class UpdateChecker {
    private static final String TAG = UpdateChecker.class.getSimpleName();
    
    private Activity activity;
    
    /**
     * 是否显示提示
     */
    Boolean showNoUpdateTip = false;

    /**
     * Null or checkFailed means no usable result; file holds the download URL used by
     * DownloadClickListener.
     */
    AppVersion versionInfo;

    /**
     * 构造方法
     */
    public UpdateChecker(AppVersion version, Activity activity, Boolean tip) {
        this.versionInfo = version;
        this.activity = activity;
        this.showNoUpdateTip = tip;
    }

    /**
     * 显示升级提示框
     */
    public static void showCheckUpdateDialog(Activity activity) {
        // A null activity shows nothing. Any exception while building the dialog is printed and
        // swallowed.
        if (null != activity) {
            try {
                CustomDialog dialog = new CustomDialog(activity);
                // Only the confirm button has a listener, which starts the actual check.
                dialog.setButtons(R.string.menu_checkUpdate, R.string.version_dialog_default_title, R.string.btn_yes,
                        new CheckUpdateClickListener(dialog, activity), R.string.btn_no, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 检测更新操作
     */
    public final void checkUpdate() {
        // Without the tip flag, a failed check stays silent and simply returns.
        if (null == versionInfo || versionInfo.checkFailed) {
            if (showNoUpdateTip) {
                CustomDialog dialog = new CustomDialog(activity);
                dialog.setButtons(R.string.menu_checkUpdate, R.string.version_dialog_net_fail_prompt,
                        R.string.btn_yes, null, R.string.version_dialog_ok_label, null);
                // These notices hide their buttons, so they show only the message.
                dialog.hideButtonAndDivider();
            }
            return;
        }

        // forceUpdate alone decides whether the download prompt appears; other results never offer
        // a download.
        if (versionInfo.forceUpdate) {
            CustomDialog dialog = new CustomDialog(activity);
            dialog.setButtons(R.string.menu_checkUpdate, R.string.version_dialog_new_prompt,
                    R.string.version_dialog_download_now_label, new DownloadClickListener(this, dialog),
                    R.string.version_dialog_cancel_update_label, new CancelClickListener(this, dialog));
        } else {
            if (showNoUpdateTip) {
                CustomDialog dialog = new CustomDialog(activity);
                dialog.setButtons(R.string.menu_checkUpdate, R.string.version_dialog_latest_prompt, R.string.btn_yes,
                        null, R.string.version_dialog_ok_label, null);
                dialog.hideButtonAndDivider();
            }
        }
    }
}
