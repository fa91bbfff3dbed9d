/*
 * Starts the refresh button's spin animation once the network is found available, attaching
 * ConstellationAnimationListener to track it.
 */
package com.baidu.hao123.global.activity;

import android.view.animation.RotateAnimation;

import com.baidu.hao123.global.util.MessageUtils;
import com.baidu.hao123.global.network.NetworkClient;
import com.baidu.hao123.global.Hao123App;

final class ConstellationSpinRunnable implements Runnable {

    final ConstellationRefreshClickListener clickListener;

    ConstellationSpinRunnable(ConstellationRefreshClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void run() {
        // With no network, a dialog and message 2 take the place of the spin; the click listener
        // has already called queryConstellation by this point.
        if (!NetworkClient.isNetworkAvailable(Hao123App.appContext)) {
            MessageUtils.showNetworkDialog(clickListener.activity);
            clickListener.activity.handler.sendMessage(clickListener.activity.handler
                    .obtainMessage(2));
            return;
        }

        // isRefreshing is set in onAnimationStart and cleared in onAnimationEnd, so a tap during a
        // spin doesn't stack another animation; the spin is one full turn about the button's
        // centre in 1000 ms.
        if (!clickListener.activity.isRefreshing) {
            RotateAnimation rotate = new RotateAnimation(0f, 360f, RotateAnimation.RELATIVE_TO_SELF,
                    0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(1000);
            rotate.setAnimationListener(new ConstellationAnimationListener(this));
            clickListener.activity.refreshButton.startAnimation(rotate);
        }
    }
}
