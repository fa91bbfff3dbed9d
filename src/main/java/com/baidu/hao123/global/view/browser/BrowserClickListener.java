package com.baidu.hao123.global.view.browser;

import android.view.View;

/**
 * Click on the title forwards to openSearchWithCurrentUrl.
 */
final class BrowserClickListener implements android.view.View.OnClickListener {
    final BrowserView browserView;

    BrowserClickListener(BrowserView browserview) {
        browserView = browserview;
    }

    @Override
    public final void onClick(View view) {
        browserView.openSearchWithCurrentUrl();
    }
}
