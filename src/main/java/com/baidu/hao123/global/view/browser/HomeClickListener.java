/*
 * On click, captures the current browser window through BrowserFrame's static
 * captureCurrentWindow. It then has the app switch to the browser view's contentView.
 */
package com.baidu.hao123.global.view.browser;

import android.view.View;

import com.baidu.hao123.global.Hao123App;

final class HomeClickListener implements android.view.View.OnClickListener {
    final BrowserView browserView;

    HomeClickListener(BrowserView browserView) {
        this.browserView = browserView;
    }

    @Override
    public final void onClick(View view) {
        Hao123App.getInstance().getBrowserFrame();
        BrowserFrame.captureCurrentWindow();
        Hao123App.instance.switchView(browserView.contentView);
    }
}
