package com.baidu.hao123.global.activity;

import android.view.animation.Animation;

import com.baidu.hao123.global.util.Logger;

final class ConstellationAnimationListener implements Animation.AnimationListener {

    final ConstellationSpinRunnable spinRunnable;

    ConstellationAnimationListener(ConstellationSpinRunnable spinRunnable) {
        this.spinRunnable = spinRunnable;
    }

    @Override
    // This function is called when the animation ends
    public final void onAnimationEnd(Animation animation) {
        Logger.info("ConstellationActivity", "animation ends");
        spinRunnable.clickListener.activity.isRefreshing = false;
        if (spinRunnable.clickListener.activity.hasWeekData) {
            spinRunnable.clickListener.activity.refreshButton.clearAnimation();
        } else {
            spinRunnable.clickListener.activity.refreshButton.startAnimation(animation);
        }
    }

    @Override
    // This function is called when the animation is repeated
    public final void onAnimationRepeat(Animation animation) {

    }

    @Override
    // This function is called when the animation starts
    public final void onAnimationStart(Animation animation) {
        Logger.info("ConstellationActivity", "animation starts");
        spinRunnable.clickListener.activity.isRefreshing = true;
    }
}
