/*
 * Hides the search bar by setting it GONE, which also frees its layout space, then hides the soft
 * keyboard for the main activity instance.
 */
package com.baidu.hao123.global.activity;

import android.view.View;

import com.baidu.hao123.global.util.SystemUtil;

final class HideSearchBarRunnable implements Runnable {
    final CardMainActivity activity;

    HideSearchBarRunnable(CardMainActivity aEnv) {
        activity = aEnv;
    }

    @Override
    public final void run() {
        activity.searchBar.setVisibility(View.GONE);
        SystemUtil.hideKeyboard(CardMainActivity.instance);
    }

}
