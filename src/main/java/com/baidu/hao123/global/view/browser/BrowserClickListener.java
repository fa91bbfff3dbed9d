/*
 * Keeps the browser view it was built with and, on every click, calls that view's
 * openSearchWithCurrentUrl, whichever view was clicked.
 */
package com.baidu.hao123.global.view.browser;

import android.view.View;

/**
 * Click on the title forwards to openSearchWithCurrentUrl.
 */
final class BrowserClickListener implements android.view.View.OnClickListener {
    final BrowserView browserView;

    BrowserClickListener(BrowserView browserView) {
        this.browserView = browserView;
    }

    @Override
    public final void onClick(View view) {
        browserView.openSearchWithCurrentUrl();
    }
}
