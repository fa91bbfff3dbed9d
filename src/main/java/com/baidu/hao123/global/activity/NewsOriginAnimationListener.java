/*
 * Keeps the loading icon animating by restarting the same animation each time it ends. Once
 * errorShown is set, it clears the flag and hides the loading background and icon.
 */
package com.baidu.hao123.global.activity;

import android.view.View;
import android.view.animation.Animation;

import com.baidu.hao123.global.util.Logger;

final class NewsOriginAnimationListener implements Animation.AnimationListener {

    private static final String TAG = "NewsOriginActivity";

    final NewsOriginActivity activity;

    NewsOriginAnimationListener(final NewsOriginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        Logger.info(TAG, "animation end");
        if (!activity.errorShown) {
            activity.loadingIcon.startAnimation(animation);
        }
        else {
            // The flag is cleared here, so a later restart of the animation loops again until the
            // next error.
            NewsOriginActivity.clearErrorShown(activity);
            activity.loadingBackground.setVisibility(View.INVISIBLE);
            activity.loadingIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        Logger.info(TAG, "animation start");
    }

}
