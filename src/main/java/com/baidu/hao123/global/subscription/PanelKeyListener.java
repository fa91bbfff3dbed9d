/*
 * On a touch of the city input, cancels the activity's pending refresh and returns false.
 */
package com.baidu.hao123.global.subscription;

import com.baidu.hao123.global.view.Predicate;

final class PanelKeyListener implements Predicate {
    final WeatherPanel panel;

    PanelKeyListener(WeatherPanel panel) {
        this.panel = panel;
    }

    @Override
    public boolean test() {
        panel.activity.cancelPendingRefresh();
        return false;
    }
}
