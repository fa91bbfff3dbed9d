/*
 * Reacts to swipe and scroll callbacks from the browser. A forward swipe goes forward unless the
 * holder is paused, and a back swipe schedules a refresh; both are skipped on image-search URLs.
 * Vertical scrolls slide the toolbar by changing its top margin between minus its height (hidden)
 * and zero (shown), and the last scroll offset is stored on the holder.
 */
package com.baidu.hao123.global.view.browser;

import android.widget.RelativeLayout;

public final class BrowserScrollHandler implements SwipeListener {
    private BrowserView browserView;

    private BrowserViewHolder toolbar;

    public BrowserScrollHandler(BrowserView browserView,
                                BrowserViewHolder browserViewHolder) {
        this.browserView = browserView;
        this.toolbar = browserViewHolder;
    }

    /**
     * Swipe actions are skipped whenever the pending URL starts with this prefix.
     */
    private boolean isNotImageUrl() {
        return !browserView.pendingUrl
                .startsWith("http://m.baidu.com/img?");

    }

    @Override
    public final void onSwipeForward() {
        if (!toolbar.paused && isNotImageUrl())
            browserView.goForward();

    }

    @Override
    public final void onScrolled(int scrollY) {
        toolbar.scrollY = scrollY;
    }

    @Override
    public final boolean onVerticalScroll(float y) {
        RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) toolbar.toolbar
                .getLayoutParams();

        // Positive y pulls the toolbar down toward margin 0 and returns false if it is already
        // fully shown. Example: margin -30 and y 50 give 20, which is clamped to 0.
        if (y > 0.0F) {
            if (layoutparams.topMargin == 0) {
                return false;
            }

            layoutparams.topMargin = (int) (layoutparams.topMargin + y);
            if (layoutparams.topMargin > 0) {
                layoutparams.topMargin = 0;
            }

            toolbar.toolbar.setLayoutParams(layoutparams);
            return true;
        } else if (layoutparams.topMargin == layoutparams.height * -1) {
            return false;
        } else {
            boolean atBottom;
            // atBottom is true when the scaled content height does not extend past the visible
            // bottom (height plus scrollY). Example: content 1000 at scale 1.5, height 800 and
            // scrollY 700 give 1500 - 1500 = 0, so atBottom is true and the toolbar is not moved.
            if (browserView.webView.getContentHeight()
                    * browserView.webView.getScale() -
                    (browserView.webView.getHeight() +
                            browserView.webView.getScrollY()) > 0.0F) {

                atBottom = false;
            } else {
                atBottom = true;
            }
            if (atBottom) {
                return false;
            }

            layoutparams.topMargin = (int) (layoutparams.topMargin + y);
            // Example: height 60, margin -40 and y -30 give -70, which is clamped to -60.
            if (layoutparams.topMargin < layoutparams.height * -1) {
                layoutparams.topMargin = layoutparams.height * -1;
            }

            toolbar.toolbar.setLayoutParams(layoutparams);
        }
        return true;
    }

    @Override
    public final void onSwipeBack() {
        if (isNotImageUrl()) {
            browserView.scheduleRefresh();
        }
    }

}
