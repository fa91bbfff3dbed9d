/*
 * Variant of BdGallery that stops intercepting once a gesture looks vertical, so that touch is not
 * claimed for horizontal paging. DOWN clears the flag and records the position. Each MOVE compares
 * against the previous event's position. UP clears the flag in both interception and touch
 * handling, and every other decision is left to BdGallery.
 */
package com.baidu.hao123.global.view.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class BdHomeGallery extends BdGallery {

    private int lastX;

    private int lastY;

    private boolean verticalGesture;

    public BdHomeGallery(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BdHomeGallery(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.verticalGesture = false;
                this.lastX = Math.round(event.getX());
                this.lastY = Math.round(event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // The comparison is with the previous event, not the gesture start: a step of 2 px
                // across and 5 px down marks the gesture vertical, while 5 across and 5 down does
                // not.
                if ((Math.abs(event.getY() - this.lastY) > 3)
                        && (Math.abs(event.getX() - this.lastX) < Math
                                .abs(event.getY() - this.lastY))) {
                    // Stays set until UP or the next DOWN, so the rest of the gesture is never taken, even if it
                    // turns horizontal.
                    this.verticalGesture = true;
                }

                this.lastX = Math.round(event.getX());
                this.lastY = Math.round(event.getY());

                break;
            case MotionEvent.ACTION_UP:
                this.verticalGesture = false;
                break;
            default:
                break;
        }

        // If we've detected a vertical scrolling gesture then don't try to initialise horizontal
        // scrolling
        return this.verticalGesture ? false : super.onInterceptTouchEvent(event);
    }

    /**
     * Clears the flag when UP reaches this view directly, then applies the base paging behaviour.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                this.verticalGesture = false;
                break;
            default:
                break;
        }

        return super.onTouchEvent(event);
    }
}
