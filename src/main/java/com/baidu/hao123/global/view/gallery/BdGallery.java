/*
 * Horizontal pager whose children sit side by side, with the scroll offset choosing the visible
 * page. Drags scroll the content directly within a margin of 0.4 page past either end. On release
 * it snaps to the neighbouring page after a fast fling, or to the nearest page otherwise, using a
 * Scroller animation that computeScroll advances frame by frame. selectedIndex is shared by
 * snapToPage, onMeasure and the release logic, and the listener hears about each page change.
 */
package com.baidu.hao123.global.view.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.baidu.hao123.global.view.category.BdWidget;

public class BdGallery extends BdWidget {

    /**
     * Fling speed in pixels per second; above it, a release moves one page instead of snapping to
     * the nearest.
     */
    private static final int PAGE_SNAP_VELOCITY = 300;

    private int paddingLeft;

    private int paddingTop;

    private int paddingRight;

    private int paddingBottom;

    // index of the current page
    private int selectedIndex;

    private float lastTouchX;

    private Scroller scroller;

    private VelocityTracker velocityTracker;

    private SelectListener selectListener;

    private static final int DRAG_NONE = 0;

    private static final int DRAG_BEGIN = 1;

    /**
     * Becomes DRAG_BEGIN once horizontal movement passes the touch slop, or when a DOWN lands
     * during a running scroll; UP and CANCEL clear it.
     */
    private int dragState = DRAG_NONE;

    private int touchSlop;

    /**
     * Fraction of one page width that the content may be dragged past either end.
     */
    private float overScrollRatio = 0.4f;

    public BdGallery(final Context context) {
        this(context, null);
    }

    public BdGallery(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BdGallery(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.scroller = new Scroller(context);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public final void setSelectListener(final SelectListener listener) {
        this.selectListener = listener;
    }

    /**
     * Clamps the index to the children: -2 becomes 0, and 7 with 3 children becomes 2. The
     * duration in milliseconds equals the distance in pixels, so 400 px takes 400 ms. If the view
     * is already at the target, selectedIndex stays as it is and the listener is not called.
     */
    public final void snapToPage(final int index) {
        final int newIndex = Math.max(0, Math.min(index, getChildCount() - 1));
        final int newX = newIndex * getWidth();
        final int delta = newX - getScrollX();
        if (delta != 0) {
            this.scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
            this.selectedIndex = newIndex;
            invalidate();

            // select listener
            if (this.selectListener != null) {
                getChildAt(this.selectedIndex);
                this.selectListener.onPageChanged(this.selectedIndex);
            }
        }
    }

    /**
     * Changes only the index; the view scrolls there on the next onMeasure, which scrolls to
     * selectedIndex * width.
     */
    public final void reset() {
        this.selectedIndex = 0;
    }

    /**
     * Called by the framework while drawing; each step applies the Scroller position and asks for
     * another frame until the animation ends.
     */
    @Override
    public void computeScroll() {
        if (this.scroller.computeScrollOffset()) {
            scrollTo(this.scroller.getCurrX(), this.scroller.getCurrY());
            postInvalidate();
        }
    }

    /**
     * Once dragging has begun, every MOVE is taken. A DOWN while a scroll is still running is
     * taken at once, so the user can catch a moving page.
     */
    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        final int action = event.getAction();
        if ((action == MotionEvent.ACTION_MOVE) && (this.dragState != DRAG_NONE)) {
            return true;
        }

        final float x = event.getX();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                this.lastTouchX = x;
                this.dragState = this.scroller.isFinished() ? DRAG_NONE : DRAG_BEGIN;
                break;
            case MotionEvent.ACTION_MOVE:
                // Distance is measured from the DOWN position, since this method sets lastTouchX
                // only on DOWN.
                final int deltaX = (int)Math.abs(this.lastTouchX - x);
                if (deltaX > this.touchSlop) {
                    this.dragState = DRAG_BEGIN;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                this.dragState = DRAG_NONE;
                break;
            default:
                break;
        }

        return (this.dragState != DRAG_NONE);
    }

    /**
     * Places visible children left to right, each starting where the previous one ended; GONE
     * children take no space.
     */
    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r,
            final int b) {
        int childLeft = 0;
        final int count = getChildCount();

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                final int childWidth = child.getMeasuredWidth();
                child.layout(childLeft + this.paddingLeft, this.paddingTop, childLeft + childWidth
                        - this.paddingRight, child.getMeasuredHeight() - this.paddingBottom);

                childLeft += childWidth;
            }
        }
    }

    /**
     * Each child is measured with the gallery's own specs. Scrolling to selectedIndex * width
     * keeps the current page in view after a size change.
     */
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int width = MeasureSpec.getSize(widthMeasureSpec);
        MeasureSpec.getMode(widthMeasureSpec);
        MeasureSpec.getMode(heightMeasureSpec);

        // Measure children
        final int count = getChildCount();
        // measure one by one
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }

        // snap to current index
        scrollTo(this.selectedIndex * width, 0);
    }

    /**
     * Always consumes the event. The velocity tracker gathers every event from the first one until
     * UP, where it is recycled.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {

        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }

        this.velocityTracker.addMovement(event);

        final int action = event.getAction();
        final float x = event.getX();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                if (!this.scroller.isFinished()) {
                    this.scroller.abortAnimation();
                }

                this.lastTouchX = x;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                final int deltaX = (int)(this.lastTouchX - x);
                this.lastTouchX = x;
                final int endX = deltaX + getScrollX();
                // With width 400 and 3 children, a move that would take scrollX below -160 or
                // above 960 is dropped as a whole, not clamped.
                if (endX < -overScrollRatio * getWidth()) {
                    // out of left
                    break;
                }
                if (endX > (getChildCount() - 1 + overScrollRatio) * getWidth()) {
                    // out of right
                    break;
                }

                scrollBy(deltaX, 0);
                break;
            }

            case MotionEvent.ACTION_UP: {
                final VelocityTracker velocityTracker = this.velocityTracker;
                // Velocity is in pixels per second; a positive value means the finger moved right,
                // which leads to the previous page.
                velocityTracker.computeCurrentVelocity(1000);
                final int velocityX = (int)velocityTracker.getXVelocity();
                if ((velocityX > PAGE_SNAP_VELOCITY) && (this.selectedIndex > 0)) {
                    // pre page, out of left
                    snapToPage(this.selectedIndex - 1);
                } else if ((velocityX < -PAGE_SNAP_VELOCITY)
                        && (this.selectedIndex < (getChildCount() - 1))) {
                    // next page, out of right
                    snapToPage(this.selectedIndex + 1);
                } else {
                    // Rounds to the nearest page: width 400 and scrollX 250 give (250+200)/400 =
                    // 1, and snapToPage clamps any result from overscroll.
                    final int width = getWidth();
                    // move to central
                    final int centralX = (getScrollX() + width / 2) / width;
                    snapToPage(centralX);
                }
                if (this.velocityTracker != null) {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }
                this.dragState = DRAG_NONE;
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                this.dragState = DRAG_NONE;
                break;
            }

            default:
                break;
        }

        return true;
    }
}
