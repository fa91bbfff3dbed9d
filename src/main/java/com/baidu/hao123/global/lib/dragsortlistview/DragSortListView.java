/*
 * Touch handling has two modes, switched by the dragging flag. Before a drag, events reach the
 * ListView as usual while startDrag waits out the long-press timeout. Once startDragging succeeds,
 * every event is consumed here and dispatchDraw moves the floating copy with lastX and lastY.
 * updateOverPosition reports each new row under the finger. stopDragging ends the mode on up or
 * cancel and recycles the copy, but it reports remove or drop only on up.
 */
package com.baidu.hao123.global.lib.dragsortlistview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose rows are reordered by touch. A long press takes the row, moving carries a copy of
 * it under the finger, and lifting drops it where the finger is. A row carried sideways more than
 * half the list width is removed instead. The adapter hears of this through DragSortListener.
 */
public class DragSortListView extends ListView {

    private DragSortListener listener;
    private final int touchSlop;
    private final Paint floatPaint = new Paint();

    private float downX;
    private float downY;
    private float lastX;
    private float lastY;

    private boolean dragging = false;
    private int fromPos = INVALID_POSITION;
    private int overPos = INVALID_POSITION;

    // copy of the taken row, drawn under the finger
    private Bitmap floatBitmap;
    private int floatLeft;
    private int floatOffsetY;

    private final Runnable startDrag = new Runnable() {
        @Override
        public void run() {
            startDragging();
        }
    };

    public DragSortListView(Context context) {
        this(context, null);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        floatPaint.setAlpha(160);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Only an adapter that implements DragSortListener enables dragging; with any other
        // adapter the listener is null and ACTION_DOWN never schedules startDrag.
        listener = (adapter instanceof DragSortListener) ? (DragSortListener) adapter : null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        if (dragging) {
            lastX = ev.getX();
            lastY = ev.getY();
            switch (action) {
            case MotionEvent.ACTION_MOVE:
                updateOverPosition();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                stopDragging(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                stopDragging(false);
                break;
            default:
                break;
            }
            // During a drag every event is consumed here, so the ListView neither scrolls nor
            // clicks.
            return true;
        }

        switch (action) {
        case MotionEvent.ACTION_DOWN:
            downX = lastX = ev.getX();
            downY = lastY = ev.getY();
            // The row under the first touch is the one a later long press takes. A touch that hits
            // no row gives INVALID_POSITION, which also skips the timer.
            fromPos = pointToPosition((int) downX, (int) downY);
            removeCallbacks(startDrag);
            if (listener != null && fromPos != INVALID_POSITION) {
                postDelayed(startDrag, ViewConfiguration.getLongPressTimeout());
            }
            break;
        case MotionEvent.ACTION_MOVE:
            lastX = ev.getX();
            lastY = ev.getY();
            // a move before the long press is a scroll, not a drag
            if (Math.abs(lastX - downX) > touchSlop || Math.abs(lastY - downY) > touchSlop) {
                removeCallbacks(startDrag);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            removeCallbacks(startDrag);
            break;
        default:
            break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragging && floatBitmap != null) {
            // The copy moves sideways with the finger, and vertically it keeps the offset the
            // finger had inside the row at down. Example: down at y=130 on a row whose top is 100
            // gives floatOffsetY 30, so with the finger at y=250 the copy is drawn from y=220.
            canvas.drawBitmap(floatBitmap, floatLeft + (lastX - downX), lastY - floatOffsetY,
                    floatPaint);
        }
    }

    private void startDragging() {
        // The child index is the adapter position minus the first visible position. It is null if
        // that row is no longer on screen.
        View row = getChildAt(fromPos - getFirstVisiblePosition());
        if (row == null || row.getWidth() <= 0 || row.getHeight() <= 0) {
            return;
        }
        floatBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(floatBitmap));
        floatLeft = row.getLeft();
        floatOffsetY = (int) downY - row.getTop();
        // The drag starts over its own row, so the first drag callback comes only once the finger
        // reaches another row.
        overPos = fromPos;
        dragging = true;

        // the list itself forgets this touch, so no click or press follows the drop
        MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, lastX, lastY, 0);
        super.onTouchEvent(cancel);
        cancel.recycle();
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        invalidate();
    }

    private void updateOverPosition() {
        // Sampled at the horizontal centre, so a finger carried sideways still finds a row. A gap
        // between rows gives INVALID_POSITION and keeps the last row.
        int pos = pointToPosition(getWidth() / 2, (int) lastY);
        if (pos != INVALID_POSITION && pos != overPos) {
            overPos = pos;
            listener.drag(fromPos, overPos);
        }
    }

    private void stopDragging(boolean drop) {
        dragging = false;
        if (floatBitmap != null) {
            floatBitmap.recycle();
            floatBitmap = null;
        }
        invalidate();
        if (drop && listener != null) {
            // Example: in a 720 px list the threshold is 360. A finger lifted 400 px right of its
            // down point removes the row, while 300 px drops it at overPos.
            if (Math.abs(lastX - downX) > getWidth() / 2) {
                listener.remove(fromPos);
            } else {
                listener.drop(fromPos, overPos);
            }
        }
    }
}
