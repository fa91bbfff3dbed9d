/*
 * Disables the tapped view before sending the crash report, so further taps do nothing while it
 * stays disabled.
 */
package com.baidu.hao123.global.activity;

import android.view.View;

final class CrashReportClickListener implements View.OnClickListener {

    final CrashReportActivity activity;

    CrashReportClickListener(CrashReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        view.setEnabled(false);
        CrashReportActivity.sendReport(activity);
    }
}
