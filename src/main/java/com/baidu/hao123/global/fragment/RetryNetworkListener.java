/*
 * Negative button of the no-network dialog. After dismissing it, it checks connectivity again and
 * either marks the page blank and closes the detail activity, or clears blankPage and starts the
 * load through initWebView.
 */
package com.baidu.hao123.global.fragment;

import android.view.View;

import com.baidu.hao123.global.activity.NewsDetailActivity;
import com.baidu.hao123.global.util.CustomDialog;

final class RetryNetworkListener implements View.OnClickListener
{
    final NewsdetailFragment fragment;
    private final CustomDialog dialog;

    RetryNetworkListener(NewsdetailFragment nsdf, CustomDialog dial)
    {
        this.dialog = dial;
        fragment = nsdf;
    }

    /* (non-Javadoc)
     * @see android.view.View$OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v) 
    {
        dialog.dismiss();
        // If the device is still offline, no second dialog appears; the activity closes instead.
        if (!fragment.isNetworkAvailable()) {
            fragment.blankPage = true;
            NewsDetailActivity.instance.closeActivity();
        } else {
            fragment.blankPage = false;
            fragment.initWebView();
        }
    }
}
