package com.baidu.hao123.global.activity;

import android.view.View;

import com.baidu.hao123.global.util.CustomDialog;

final class NewsOriginRetryClickListener implements View.OnClickListener {

    final NewsOriginActivity activity;

    NewsOriginRetryClickListener(final NewsOriginActivity activity,
            final CustomDialog netHelper) {
        this.activity = activity;
        this.netHelper = netHelper;
    }

    private final CustomDialog netHelper;

    @Override
    public final void onClick(View v) {
        netHelper.dismiss();
        // With no network, both screens close; the detail screen only while it is still there.
        // With a network, the original page loads again.
        if (!activity.isNetworkAvailable()) {
            // finish both this and the detail activity
            activity.closeActivity();
            if (NewsDetailActivity.instance != null) {
                NewsDetailActivity.instance.closeActivity();
            }
        }
        else {
            activity.loadOrigin();
        }
    }

}
