/*
 * Behaves as a plain RelativeLayout: its touch interception reads the event action and then leaves
 * the decision to RelativeLayout.
 */
package com.baidu.hao123.global.view.waterfall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class CustomRelativeLayout extends RelativeLayout {
    public CustomRelativeLayout(Context context) {
        super(context);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The action value is discarded, so this has no effect on interception.
        ev.getAction();
        return super.onInterceptTouchEvent(ev);
    }
}
