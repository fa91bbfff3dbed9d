/*
 * A ScrollView that slows flings and reports each vertical scroll change to an optional
 * OnOffsetChangeListener set through setScrollListener; without a listener, each change is logged
 * instead.
 */
package com.baidu.hao123.global.view.waterfall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.baidu.hao123.global.util.Logger;

public class TryPullToRefreshScrollView extends ScrollView {
    private OnOffsetChangeListener scrollListener;

    public TryPullToRefreshScrollView(Context context) {
        super(context);
    }

    public TryPullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TryPullToRefreshScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void setScrollListener(OnOffsetChangeListener listener) {
        this.scrollListener = listener;
    }

    @Override
    public int computeVerticalScrollOffset() {
        return super.computeVerticalScrollOffset();
    }

    @Override
    public int computeVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }

    // Slows flings down to a quarter of their velocity.
    @Override
    public void fling(int velocityY) {
        // For example, a velocity of 4000 becomes 1000.
        super.fling(velocityY / 4);
    }

    @Override
    protected void onScrollChanged(int x, int y, int ox, int oy) {
        super.onScrollChanged(x, y, ox, oy);
        // Only the new and old vertical positions are passed on; horizontal positions are dropped.
        if (this.scrollListener != null) {
            this.scrollListener.onOffsetChanged(y, oy);
        } else {
            Logger.debug("other", "**** Got a null OnScrollListener ****");
        }
    }
}
