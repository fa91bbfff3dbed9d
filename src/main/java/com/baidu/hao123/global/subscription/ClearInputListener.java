/*
 * When the input wrapper reports a clear, empties the search box, restores its idle look and
 * cancels any running query so its result is dropped.
 */
package com.baidu.hao123.global.subscription;

import com.baidu.hao123.global.view.ClearCallback;

final class ClearInputListener implements ClearCallback {
    final WeatherPanel panel;

    ClearInputListener(WeatherPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClear() {
        panel.resetSearchInput();
        if (panel.searchThread != null) {
            panel.searchThread.cancel();
        }
    }
}
