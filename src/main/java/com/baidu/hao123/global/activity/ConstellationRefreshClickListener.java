/*
 * On a refresh tap, starts a constellation query at once and schedules the refresh-button spin 50
 * ms later on the activity's handler, where ConstellationSpinRunnable checks the network and
 * whether a spin is already running.
 */
package com.baidu.hao123.global.activity;

import android.view.View;

final class ConstellationRefreshClickListener implements View.OnClickListener {

    final ConstellationActivity activity;

    ConstellationRefreshClickListener(ConstellationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.handler.postDelayed(new ConstellationSpinRunnable(this), 50);
        activity.asyncLoader.queryConstellation(activity.fortuneType);
    }
}
