/*
 * Drives the spinner loop and the cleanup after a load in the news detail fragment. Each end of
 * the 800 ms rotation restarts the same animation until setPageFinished has set pageFinished. It
 * then hides the loading overlay and, for a page that is not the error page, fixes the web view
 * height. The fragment's errorPage, networkRetry and refreshRequested flags are shared state: they
 * are read here and cleared once handled.
 */
package com.baidu.hao123.global.fragment;

import android.view.View;
import android.view.animation.Animation;

import com.baidu.hao123.global.util.Logger;

final class LoadingAnimationListener implements Animation.AnimationListener
{
    final NewsdetailFragment fragment;

    LoadingAnimationListener(NewsdetailFragment nf)
    {
        fragment = nf;
    }

    /* (non-Javadoc)
     * @see android.view.animation.Animation.AnimationListener#onAnimationEnd(android.view.animation.Animation)
     */
    @Override
    public final void onAnimationEnd(Animation animation) 
    {
        Logger.info("NewsdetailFragment", "animation end");
        // Restarting from onAnimationEnd is what makes the spinner loop, because no repeat count
        // is set on the animation.
        if (!fragment.pageFinished) {
            fragment.loadingIcon.startAnimation(animation);
        } else {
            // Reset so the next load spins again until its own finish signal.
            fragment.pageFinished = false;
            fragment.loadingBackground.setVisibility(View.INVISIBLE);
            fragment.loadingIcon.setVisibility(View.INVISIBLE);

            Logger.error("NewsdetailFragment", "web view width=" + fragment.webView.getWidth() 
                         + " height=" + fragment.webView.getHeight() + " index=" + fragment.index);
            // A zero width or height means the view is not laid out yet. Adjustment is skipped and
            // errorPage, networkRetry and refreshRequested all stay set.
            if (0 == fragment.webView.getWidth() || 0 == fragment.webView.getHeight()) {
                Logger.error("NewsdetailFragment", "odd situation for web view, may be it's not ready");
            } else {
                // An error page only clears errorPage; height adjustment and the origin-button
                // check apply only to real content.
                if (!fragment.errorPage) {
                    fragment.adjustWebViewHeight();
                    // Only one flag is consumed per pass. If both retry and refresh are set,
                    // refreshRequested stays set for a later load.
                    if (fragment.networkRetry) {
                        fragment.checkOriginButton();
                        fragment.networkRetry = false;
                    } else  if (fragment.refreshRequested) {
                        fragment.checkOriginButton();
                        fragment.refreshRequested = false;
                    }
                } else
                    fragment.errorPage = false;
            }
        }
    }

    /* (non-Javadoc)
     * @see android.view.animation.Animation.AnimationListener#onAnimationRepeat(android.view.animation.Animation)
     */
    @Override
    public final void onAnimationRepeat(Animation animation) 
    {
        Logger.info("NewsdetailFragment", "animation repeat");
    }

    /* (non-Javadoc)
     * @see android.view.animation.Animation.AnimationListener#onAnimationStart(android.view.animation.Animation)
     */
    @Override
    public final void onAnimationStart(Animation animation) 
    {
        Logger.info("NewsdetailFragment", "animation start");
    }
}
