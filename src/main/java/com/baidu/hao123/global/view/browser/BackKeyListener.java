/*
 * Handles the Back key for the browser view. A released, non-repeated Back key that the page
 * controller's handleBack does not take makes the browser view go back, and the key is reported as
 * consumed.
 */
package com.baidu.hao123.global.view.browser;

import android.view.KeyEvent;
import android.view.View;

import com.baidu.hao123.global.Hao123App;

final class BackKeyListener implements android.view.View.OnKeyListener {
    final BrowserView browserView;

    BackKeyListener(BrowserView browserView) {
        this.browserView = browserView;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        // Repeats from a held key are ignored.
        if (event.getAction() == KeyEvent.ACTION_UP
                && keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0
                && !Hao123App.getInstance().getPageController().handleBack()) {
            // Reached only when handleBack returned false, so the page controller gets the key
            // first.
            browserView.goBack();
            return true;
        } else {
            return false;
        }
    }
}
