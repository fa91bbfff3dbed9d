/*
 * Handles the address-bar action button. With the tag "reflesh" it reloads the chosen URL; with
 * any other or missing tag it stops the WebView. In both cases it then hides the keyboard on the
 * main activity.
 */
package com.baidu.hao123.global.view.browser;

import android.view.View;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.util.SystemUtil;

final class RefreshClickListener
        implements android.view.View.OnClickListener {

    final BrowserView browserView;

    RefreshClickListener(BrowserView browserView) {
        this.browserView = browserView;
    }

    @Override
    public final void onClick(View view) {
        if (browserView.titleHolder.actionButton.getTag() != null &&
                browserView.titleHolder.actionButton.getTag().toString()
                        .equals("reflesh")) {

            String url = browserView.pendingUrl;
            // While the address field has focus, its trimmed text replaces pendingUrl, so an
            // edited address is loaded.
            if (browserView.titleHolder.urlEdit.getEditText().isFocused()) {
                url = browserView.titleHolder.urlEdit.getText().toString()
                        .trim();
            }
            // A file URL is swapped for navHistory's current URL, so the address behind a local
            // page is reloaded.
            if (url.startsWith("file://")) {
                url = browserView.navHistory.getCurrentUrl();
            }

            browserView.loadInput(url);

        } else {
            browserView.webView.stopLoading();
        }
        SystemUtil.hideKeyboard(Hao123App.getMainActivity());
    }
}
