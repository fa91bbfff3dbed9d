package com.baidu.hao123.global.activity;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.baidu.hao123.global.util.CustomDialog;

final class NewsOriginSettingsClickListener implements View.OnClickListener {

    final NewsOriginActivity activity;

    NewsOriginSettingsClickListener(final NewsOriginActivity activity,
            final CustomDialog netHelper) {
        this.activity = activity;
        this.netHelper = netHelper;
    }

    private final CustomDialog netHelper;

    @Override
    public final void onClick(View v) {
        // Marks the page for a reload on return before leaving for the wireless settings. The result returns to
        // NewsOriginActivity.instance with request code 0.
        netHelper.dismiss();
        NewsOriginActivity.setPendingRetry(activity);
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        NewsOriginActivity.instance.startActivityForResult(intent, 0);
    }

}
