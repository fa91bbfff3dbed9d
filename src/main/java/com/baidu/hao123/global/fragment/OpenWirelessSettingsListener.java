/*
 * Positive button of the no-network dialog. It dismisses the dialog, tells the detail activity
 * that a reload is pending, and opens the system wireless settings for a result with request code
 * 0.
 */
package com.baidu.hao123.global.fragment;

import android.content.Intent;
import android.view.View;

import com.baidu.hao123.global.activity.NewsDetailActivity;
import com.baidu.hao123.global.util.CustomDialog;

final class OpenWirelessSettingsListener implements View.OnClickListener
{
    final NewsdetailFragment fragment;
    private final CustomDialog dialog;

    OpenWirelessSettingsListener(NewsdetailFragment nsdf, CustomDialog dial)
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
        // The pending-reload mark is set before leaving the app, so it is already in place when
        // the settings screen returns.
        NewsDetailActivity.instance.setPendingReload();
        NewsDetailActivity.instance.startActivityForResult(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS), 0);
    }
}
