/*
 * Dismisses the network dialog and opens the system wireless settings for a result with request
 * code 12.
 */
package com.baidu.hao123.global.activity;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.baidu.hao123.global.util.CustomDialog;

final class NewsSettingsClickListener implements View.OnClickListener {

    final NewsActivity activity;

    NewsSettingsClickListener(final NewsActivity activity,
            final CustomDialog netHelper) {
        this.activity = activity;
        this.netHelper = netHelper;
    }

    private final CustomDialog netHelper;

    @Override
    public final void onClick(View v) {
        netHelper.dismiss();
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        // The activity's result handling sees the return from settings under request code 12.
        activity.startActivityForResult(intent, 12);
    }

}
