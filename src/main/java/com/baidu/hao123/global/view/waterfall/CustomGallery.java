/*
 * Shows full-screen detail images in a Gallery that moves one item per swipe and splits each drag
 * between panning or pinch-zooming the selected DetailView and scrolling the gallery. onTouchEvent
 * feeds the gesture detector, does pinch zoom, then passes the event to Gallery, whose scroll and
 * fling callbacks land in onScroll and onFling. onScroll and onTouchEvent share scrollAllowed,
 * flingPending and pendingCount. A drag that hits an image edge is held there, and after the
 * finger lifts, the next drag at that edge moves the gallery. On the first item, a rightward drag
 * sends message 1 to the handler that setHandler installs instead of scrolling.
 */
package com.baidu.hao123.global.view.waterfall;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;

import com.baidu.hao123.global.R;

public class CustomGallery extends Gallery {
    Context context = null;
    private GestureDetector gestureDetector = null;
    DetailView detailView = null;
    /**
     * Upper bound for the pinch target scale; a pinch that would go past it is dropped, not
     * clamped.
     */
    float maxScale = 4.0f;
    /**
     * Lower bound for the pinch target scale; a target below it is dropped the same way.
     */
    private float minScale = 0.5f;
    /**
     * Whether a drag at an image edge may move the gallery. It starts true, is cleared whenever a
     * zoomed image pans sideways or a wide image is zoomed in, and is set again once pendingCount
     * reaches 1.
     */
    boolean scrollAllowed = true;
    /**
     * Counts finger releases that happened while flingPending was set; one such release re-enables
     * gallery scrolling.
     */
    private int pendingCount = 0;
    /**
     * Set when a drag reaches an image edge without moving the gallery; the next ACTION_UP turns
     * it into a pendingCount increment.
     */
    private boolean flingPending = false;
    /**
     * Receives the what=1 message when the first item is dragged rightward; setHandler swaps in
     * the owner's handler.
     */
    protected Handler handler = new Handler();
    /**
     * Finger distance at the start of a pinch; 0 means the baseline has not been taken yet.
     */
    private float startDistance;
    /**
     * Image scale at ACTION_DOWN; each pinch step multiplies it by the distance ratio, so steps do
     * not compound.
     */
    private float startScale;

    public CustomGallery(Context context) {
        super(context);
        this.context = context;
        // Every constructor builds the detector because onTouchEvent calls it with no null check.
        this.gestureDetector = new GestureDetector(new GalleryGestureListener(this, (byte) 0));
    }

    public CustomGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.gestureDetector = new GestureDetector(new GalleryGestureListener(this, (byte) 0));
    }

    public CustomGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.gestureDetector = new GestureDetector(new GalleryGestureListener(this, (byte) 0));
    }

    /**
     * Looks inside the selected item for the detail_view id, so it returns null when nothing is
     * selected; callers test instanceof DetailView before panning or zooming.
     */
    final View getDetailView() {
        View view = getSelectedView();
        if (view == null) {
            return null;
        }
        return (ImageView) view.findViewById(R.id.detail_view);
    }

    public final void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Swiping rightward (e2 right of e1) maps to DPAD_LEFT, the previous item, and swiping
     * leftward maps to DPAD_RIGHT, the next item.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A fling moves exactly one item; returning true stops Gallery's own momentum scroll.
        onKeyDown(e2.getX() > e1.getX() ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
        return true;
    }

    // Pans a zoomed image inside its bounds and only lets the gallery scroll once an edge is reached.
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Looked up on every call because the selected item changes as the gallery moves; any
        // other view falls through to a plain gallery scroll.
        View view = getDetailView();
        if (view instanceof DetailView) {
            this.detailView = (DetailView) view;
            float[] values = new float[9];
            // The translate-X and translate-Y entries are the image's left and top edges in view
            // pixels.
            this.detailView.getImageMatrix().getValues(values);
            // On-screen image size is the supplement scale times the bitmap size; for example, a
            // 1440-px-wide image at scale 0.5 is 720 px wide.
            float scaledWidth = this.detailView.getCurrentScale() * this.detailView.getImageWidth();
            float scaledHeight = this.detailView.getCurrentScale() * this.detailView.getImageHeight();
            // When the whole image fits on screen there is nothing to pan, so the gallery scrolls.
            // A negative distanceX means the finger moves right, and on item 0 that sends message
            // 1 instead.
            if ((int) scaledWidth <= this.detailView.getScreenWidth() && (int) scaledHeight <= this.detailView.getScreenHeight()) {
                if (this.detailView.getIndex() == 0 && distanceX < 0.0f) {
                    this.handler.sendMessage(this.handler.obtainMessage(1));
                } else {
                    super.onScroll(e1, e2, distanceX, distanceY);
                }
            } else {
                float left = values[Matrix.MTRANS_X];
                float top = values[Matrix.MTRANS_Y];
                float right = left + scaledWidth;
                float bottom = top + scaledHeight;
                Rect rect = new Rect();
                // The visible rect tells whether the gallery is mid-way between items: a left
                // above 0 means the view is partly slid in from the right.
                this.detailView.getGlobalVisibleRect(rect);
                Log.d("CustomerGallery",
                        "left=" + left + " right=" + right + " top=" + top + " bottom=" + bottom + " rect:" + rect
                        + " screenwidth=" + this.detailView.getScreenWidth() + " screenheight=" + this.detailView.getScreenHeight() + " width=" + scaledWidth + " height="
                        + scaledHeight);
                // Positive distanceX means the finger moves left, so the image content would move
                // left.
                if (distanceX > 0.0f) {
                    Log.i("CustomerGallery", "scrolling left");
                    // While the gallery is between items, the gallery keeps the drag so the
                    // transition can finish before panning resumes.
                    if (rect.left > 0) {
                        Log.e("CustomerGallery", "scrolling left, occasion");
                        super.onScroll(e1, e2, distanceX, distanceY);
                    } else if (right <= this.detailView.getScreenWidth()) {
                        if (scaledWidth <= this.detailView.getScreenWidth() && scaledHeight > this.detailView.getScreenHeight()) {
                            if (distanceY > 0.0f) {
                                Log.i("CustomerGallery", "scrolling up");
                                // How far the image bottom reaches past the visible area. For
                                // example, bottom 1500, screen height 1280 and rect.top 50 give
                                // 270, so a 30-px drag moves 30 and a 400-px drag stops at 270.
                                float overflowBottom = bottom - this.detailView.getScreenHeight() + rect.top;
                                if (Math.abs(distanceY) < Math.abs(overflowBottom)) {
                                    this.detailView.translate(0.0f, -distanceY);
                                } else {
                                    this.detailView.translate(0.0f, -overflowBottom);
                                }
                            } else if (distanceY < 0.0f) {
                                Log.i("CustomerGallery", "scrolling down");
                                // top is 0 or negative once panned down, so its magnitude is the
                                // room left before the top edge shows.
                                if (Math.abs(distanceY) < Math.abs(top)) {
                                    this.detailView.translate(0.0f, -distanceY);
                                } else {
                                    this.detailView.translate(0.0f, -top);
                                }
                            }
                        }
                        // Edge hit. Without a prior release (pendingCount 0) and with
                        // scrollAllowed false, the gallery does not move on this drag.
                        this.flingPending = true;
                        if (this.pendingCount == 1) {
                            this.scrollAllowed = true;
                        }
                        if (this.scrollAllowed) {
                            super.onScroll(e1, e2, distanceX, distanceY);
                            this.flingPending = false;
                            this.pendingCount = 0;
                        }
                    } else {
                        // The image still extends past the right edge. Panning resets the edge
                        // state so the gallery cannot jump during the pan.
                        this.scrollAllowed = false;
                        this.flingPending = false;
                        this.pendingCount = 0;
                        // For example, left -100 and scaled width 1600 in a 720-px view give right
                        // 1500 and overflowRight 780. A 40-px drag pans 40, while a 900-px drag
                        // pans 780 and puts the right edge on the view edge.
                        float overflowRight = right - this.detailView.getWidth();
                        // Tall images pan on both axes, and each axis is clamped on its own.
                        if (scaledHeight > this.detailView.getScreenHeight()) {
                            if (distanceY > 0.0f) {
                                Log.i("CustomerGallery", "scrolling up");
                                float overflowBottom = bottom - this.detailView.getScreenHeight() + rect.top;
                                if (Math.abs(distanceY) < Math.abs(overflowBottom)) {
                                    if (Math.abs(distanceX) < Math.abs(overflowRight)) {
                                        this.detailView.translate(-distanceX, -distanceY);
                                    } else {
                                        this.detailView.translate(-overflowRight, -distanceY);
                                    }
                                } else if (Math.abs(distanceX) < Math.abs(overflowRight)) {
                                    this.detailView.translate(-distanceX, -overflowBottom);
                                } else {
                                    this.detailView.translate(-overflowRight, -overflowBottom);
                                }
                            } else if (distanceY < 0.0f) {
                                Log.i("CustomerGallery", "scrolling down");
                                if (Math.abs(distanceY) < Math.abs(top)) {
                                    if (Math.abs(distanceX) < Math.abs(overflowRight)) {
                                        this.detailView.translate(-distanceX, -distanceY);
                                    } else {
                                        this.detailView.translate(-overflowRight, -distanceY);
                                    }
                                } else if (Math.abs(distanceX) < Math.abs(overflowRight)) {
                                    this.detailView.translate(-distanceX, -top);
                                } else {
                                    this.detailView.translate(-overflowRight, -top);
                                }
                            }
                        } else if (Math.abs(distanceX) < Math.abs(overflowRight)) {
                            this.detailView.translate(-distanceX, 0.0f);
                        } else {
                            this.detailView.translate(-overflowRight, 0.0f);
                        }
                    }
                } else if (distanceX < 0.0f) {
                    Log.i("CustomerGallery", "scrolling right");
                    // This mirrors the leftward case: a visible rect ending before the screen's
                    // right edge means the gallery is mid-transition.
                    if (rect.right < this.detailView.getScreenWidth()) {
                        Log.e("CustomerGallery", "scrolling right, occasion");
                        super.onScroll(e1, e2, distanceX, distanceY);
                    } else if (left >= 0.0f) {
                        // On item 0 with scrolling allowed, the owner is told through message 1
                        // rather than getting a pan or gallery move.
                        if (this.detailView.getIndex() == 0 && this.scrollAllowed) {
                            this.handler.sendMessage(this.handler.obtainMessage(1));
                        } else {
                            if (scaledWidth <= this.detailView.getScreenWidth() && scaledHeight > this.detailView.getScreenHeight()) {
                                if (distanceY > 0.0f) {
                                    Log.i("CustomerGallery", "scrolling up");
                                    float overflowBottom = bottom - this.detailView.getScreenHeight() + rect.top;
                                    if (Math.abs(distanceY) < Math.abs(overflowBottom)) {
                                        this.detailView.translate(0.0f, -distanceY);
                                    } else {
                                        this.detailView.translate(0.0f, -overflowBottom);
                                    }
                                } else if (distanceY < 0.0f) {
                                    Log.i("CustomerGallery", "scrolling down");
                                    if (Math.abs(distanceY) < Math.abs(top)) {
                                        this.detailView.translate(0.0f, -distanceY);
                                    } else {
                                        this.detailView.translate(0.0f, -top);
                                    }
                                }
                            }
                            this.flingPending = true;
                            if (this.pendingCount == 1) {
                                this.scrollAllowed = true;
                            }
                            if (this.scrollAllowed) {
                                super.onScroll(e1, e2, distanceX, distanceY);
                                this.flingPending = false;
                                this.pendingCount = 0;
                            }
                        }
                    } else {
                        // The image still extends past the left edge, so it pans right, clamped by
                        // the magnitude of left. For example, left -60 with distanceX -100
                        // translates by 60 and puts the left edge at 0.
                        this.scrollAllowed = false;
                        this.flingPending = false;
                        this.pendingCount = 0;
                        if (scaledHeight > this.detailView.getScreenHeight()) {
                            if (distanceY > 0.0f) {
                                Log.i("CustomerGallery", "scrolling up");
                                float overflowBottom = bottom - this.detailView.getScreenHeight() + rect.top;
                                if (Math.abs(distanceY) < Math.abs(overflowBottom)) {
                                    if (Math.abs(distanceX) < Math.abs(left)) {
                                        this.detailView.translate(-distanceX, -distanceY);
                                    } else {
                                        this.detailView.translate(-left, -distanceY);
                                    }
                                } else if (Math.abs(distanceX) < Math.abs(left)) {
                                    this.detailView.translate(-distanceX, -overflowBottom);
                                } else {
                                    this.detailView.translate(-left, -overflowBottom);
                                }
                            } else if (distanceY < 0.0f) {
                                Log.i("CustomerGallery", "scrolling down");
                                if (Math.abs(distanceY) < Math.abs(top)) {
                                    if (Math.abs(distanceX) < Math.abs(left)) {
                                        this.detailView.translate(-distanceX, -distanceY);
                                    } else {
                                        this.detailView.translate(-left, -distanceY);
                                    }
                                } else if (Math.abs(distanceX) < Math.abs(left)) {
                                    this.detailView.translate(-distanceX, -top);
                                } else {
                                    this.detailView.translate(-left, -top);
                                }
                            }
                        } else if (Math.abs(distanceX) < Math.abs(left)) {
                            this.detailView.translate(-distanceX, 0.0f);
                        } else {
                            this.detailView.translate(-left, 0.0f);
                        }
                    }
                }
            }
        } else {
            super.onScroll(e1, e2, distanceX, distanceY);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The extra detector sees each event first; super.onTouchEvent at the end still gives
        // Gallery its own scroll and fling handling.
        this.gestureDetector.onTouchEvent(event);
        View view = getDetailView();
        if (view instanceof DetailView) {
            this.detailView = (DetailView) view;
            float scale = this.detailView.getCurrentScale();
            int width = this.detailView.getImageWidth();
            // Compared with the screen width to decide whether zooming in should freeze gallery
            // scrolling.
            float scaledWidth = width * scale;
            // The mask strips the pointer index.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // Zeroing startDistance makes the first two-finger move take a fresh baseline.
                    this.startDistance = 0.0f;
                    this.startScale = scale;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // two-finger pinch zoom
                    if (event.getPointerCount() >= 2) {
                        float dx = event.getX(0) - event.getX(1);
                        float dy = event.getY(0) - event.getY(1);
                        float endDistance = (float) Math.sqrt((dx * dx) + (dy * dy));
                        // The first two-finger move only records the distance, so zooming starts
                        // on the following move.
                        if (this.startDistance == 0.0f) {
                            this.startDistance = endDistance;
                            break;
                        } else {
                            // Example: fingers going from 200 to 300 px apart with startScale 1.0
                            // gives rate 1.5 and newScale 1.5.
                            float rate = endDistance / this.startDistance;
                            // Zooming in on an image already wider than the screen clears the edge
                            // state, so the gallery cannot be pulled along mid-pinch.
                            if (rate > 1.0f && scaledWidth > this.detailView.getScreenWidth()) {
                                this.scrollAllowed = false;
                                this.flingPending = false;
                                this.pendingCount = 0;
                            }
                            float newScale = this.startScale * rate;
                            // For example, startScale 2.0 with rate 2.5 gives 5.0, which is above
                            // 4.0, so nothing happens on that move.
                            if (newScale >= this.minScale && newScale <= this.maxScale) {
                                // dx + getX(1) equals getX(0), so zoom is centred on the first
                                // pointer.
                                this.detailView.animateZoom(newScale, dx + event.getX(1), dy + event.getY(1), 200.0f);
                                break;
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // A release after an edge hit counts toward letting the next edge drag scroll
                    // the gallery.
                    if (this.flingPending) {
                        this.pendingCount++;
                        this.flingPending = false;
                        break;
                    }
                    break;
            }
        }
        return super.onTouchEvent(event);
    }
}
