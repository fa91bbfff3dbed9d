/*
 * Long-click handler that calls the browser view's openSearchWithCurrentUrl and returns true.
 * Returning true consumes the long click, so no ordinary click follows it.
 */
package com.baidu.hao123.global.view.browser;

import android.view.View;

final class BrowserLongClickListener
        implements android.view.View.OnLongClickListener {
    final BrowserView browserView;

    BrowserLongClickListener(BrowserView browserView) {
        this.browserView = browserView;
    }

    @Override
    public final boolean onLongClick(View view) {
        browserView.openSearchWithCurrentUrl();
        return true;
    }
}
