/*
 * A click only dismisses the network dialog; no reload or retry starts from here.
 */
package com.baidu.hao123.global.activity;

import android.view.View;

import com.baidu.hao123.global.util.CustomDialog;

final class NewsRetryClickListener implements View.OnClickListener {

    final NewsActivity activity;

    NewsRetryClickListener(final NewsActivity activity,
            final CustomDialog netHelper) {
        this.activity = activity;
        this.netHelper = netHelper;
    }

    /**
     * The dialog is fixed at construction, so each listener instance dismisses one dialog.
     */
    private final CustomDialog netHelper;

    @Override
    public final void onClick(View v) {
        netHelper.dismiss();
    }

}
