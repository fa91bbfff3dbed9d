/*
 * Draws the overlay above the camera preview: a dark mask around the scan frame and short L-shaped
 * marks at its four corners. The frame comes from the CameraManager set through setCameraManager.
 * The first draw that finds a frame caches it together with the corner positions. While animating
 * is true, each draw schedules a partial redraw 50 ms later, and CaptureActivity starts and stops
 * this loop with setAnimating and refresh. Nothing is drawn until a camera manager is set and it
 * reports a framing rect.
 */
package com.baidu.hao123.global.barcode;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.baidu.hao123.global.R;
import com.baidu.hao123.global.barcode.camera.CameraManager;
import com.baidu.hao123.global.util.Logger;

/**
 * This view is overlaid on top of the camera preview. It draws the corner
 * marks of the viewfinder and partial transparency outside it.
 */
public final class ViewfinderView extends View {
    
    /* 一维动画图片的透明度取值表 */
    private final static int[] SCANNER_ALPHA = { 0, 20, 40, 60, 80, 100, 120, 140,
            160, 180, 200, 180, 160, 140, 120, 100, 80, 60, 40, 20 };

    private CameraManager cameraManager;
    private final Paint paint;
    /**
     * Starts empty; the first draw that gets a rect from the camera manager fills it, and it is
     * kept from then on.
     */
    private Rect framingRect;
    private final int maskColor;
    private final int boundMaskColor;

    private final int laserColor;

    private int scanOffset;
    private Context context;
    private boolean animating;
    private final int boundStrokeWidth;
    private final int boundLength;
    
    private final int crossHalfLength;
    private final int crossWidth;

    private final int pointCount = 24;
    /**
     * Twelve x, y pairs, three per corner: the end of one arm, the corner, then the end of the
     * other arm. The corners come in the order top-left, top-right, bottom-right, bottom-left.
     */
    private float[] cornerPoints = new float[pointCount];
    /**
     * Set after the first initBoundMarkPos call, so the positions are computed only once.
     */
    private boolean cornersComputed;
    private Path path = new Path();

    public ViewfinderView(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        framingRect = new Rect();
        cornersComputed = false;
        // Animation starts on, so the first draw already schedules the next one.
        animating = true;
        this.context = context;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final Resources resources = getResources();
        maskColor = resources.getColor(R.color.viewfinder_mask);
        boundMaskColor = resources.getColor(R.color.viewfinder_boundmask);
        laserColor = resources.getColor(R.color.viewfinder_laser);
        scanOffset = 0;
        
        boundStrokeWidth = resources.getDimensionPixelSize(
                R.dimen.barcode_boundmark_stroke_size);
        boundLength = resources.getDimensionPixelSize(
                R.dimen.barcode_boundmark_length);
        
        crossHalfLength = resources.getDimensionPixelSize(R.dimen.barcode_cross_length)/2;
        crossWidth = resources.getDimensionPixelSize(R.dimen.barcode_cross_width);
    }

    /**
     * Request that the viewfinder be invalidated.
     */
    public void refresh() {
        invalidate();
    }

    public void setCameraManager(final CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    public void setAnimating(boolean isAnimating) {
        this.animating = isAnimating;
    }

    @Override
    public void onDraw(final Canvas canvas) {
        if (cameraManager != null) {
            Rect frame = this.framingRect;
            if (frame.isEmpty()) {
                final Rect rect = cameraManager.getFramingRect();
                if (rect == null) {
                    return;
                } else {
                    // Rect.set takes left, top, right, bottom, so the cached frame swaps axes. Its
                    // left and right come from the camera rect's top and bottom, and its top and
                    // bottom from the camera rect's left and right. The mask below uses this
                    // swapped frame.
                    frame.set(rect.top, rect.left, rect.bottom, rect.right);
                }
            }

            if (!cornersComputed) {
                initBoundMarkPos();
                cornersComputed = true;
            }

            final int width = canvas.getWidth();
            final int height = canvas.getHeight();
            // Draw the exterior (i.e. outside the framing rect) darkened
            paint.setColor(maskColor);
            // Four bands cover everything outside the frame: full width above, strips to the left
            // and right, and full width below. The +1 on right and bottom leaves the frame's own
            // edge pixels unmasked.
            canvas.drawRect(0, 0, width, frame.top, paint);
            canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
            
            canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
            canvas.drawRect(0, frame.bottom + 1, width, height, paint);
            
            paint.setColor(boundMaskColor);
            paint.setStrokeWidth(boundStrokeWidth);
            
            // Each call draws one segment from four floats, that is two consecutive points.
            // Offsets 0 and 2 draw the top-left arms, 6 and 8 top-right, 12 and 14 bottom-right,
            // 18 and 20 bottom-left.
            int step = 4;
            canvas.drawLines(cornerPoints, 0, step, paint);
            canvas.drawLines(cornerPoints, 2, step, paint);
            canvas.drawLines(cornerPoints, 6, step, paint);
            canvas.drawLines(cornerPoints, 8, step, paint);
            canvas.drawLines(cornerPoints, 12, step, paint);
            canvas.drawLines(cornerPoints, 14, step, paint);
            canvas.drawLines(cornerPoints, 18, step, paint);
            canvas.drawLines(cornerPoints, 20, step, paint);
            
            // The dots sit at the cached frame's corners, not at the display-centred positions
            // used for the arms; the two coincide only when the frame is centred on the display.
            canvas.drawPoint(frame.left, frame.top, paint);
            canvas.drawPoint(frame.right, frame.top, paint);
            canvas.drawPoint(frame.left, frame.bottom, paint);
            canvas.drawPoint(frame.right, frame.bottom, paint);
            
            // setAnimating(false) from handleDecodeResult breaks this chain; drawViewfinder turns
            // it back on and invalidates to restart it. The repainted region is inset 10 px on
            // each side.
            if (animating) {
                // Request another update at the animation interval, but only
                // repaint the inside of the frame, not the entire viewfinder mask.
                postInvalidateDelayed(50L, frame.left + 10,
                        frame.top + 10, frame.right - 10, frame.bottom - 10);
            }
        }
    }

    /**
     * Places the marks for a frameWidth by frameHeight frame centred in the display, not at the
     * frame's own offset. Example: display 720x1280, frameWidth = frameHeight = 480, boundLength
     * 30. The top-left corner is (120, 400), with arms ending at (120, 430) and (150, 400); the
     * bottom-right corner is (600, 880). Integer division rounds an odd difference down.
     */
    private void initBoundMarkPos() {
        // Only the size of the cached, axis-swapped frame is used here; its position is ignored.
        int frameWidth = framingRect.right - framingRect.left;
        int frameHeight = framingRect.bottom - framingRect.top;
        
        Logger.info("ViewfinderView","initBoundMarkPos...xbase.." + frameWidth +",ybase.."+ frameHeight );
        // The Display size is used, so the marks are centred on the display as Display reports it,
        // not on this view's bounds.
        Display display = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int windowWidth = display.getWidth();
        int windowHeight = display.getHeight();
        
        // top left corner
        cornerPoints[2] = (windowWidth - frameWidth) / 2;
        cornerPoints[3] = (windowHeight - frameHeight) / 2;

        cornerPoints[0] = cornerPoints[2];
        cornerPoints[1] = cornerPoints[3] + boundLength;

        cornerPoints[4] = cornerPoints[2] + boundLength;
        cornerPoints[5] = cornerPoints[3];

        // top right corner
        cornerPoints[8] = (windowWidth + frameWidth) / 2;
        cornerPoints[9] = (windowHeight - frameHeight) / 2;

        cornerPoints[6] = cornerPoints[8] - boundLength;
        cornerPoints[7] = cornerPoints[9];

        cornerPoints[10] = cornerPoints[8];
        cornerPoints[11] = cornerPoints[9] + boundLength;

        // bottom right corner
        cornerPoints[14] = (windowWidth + frameWidth) / 2;
        cornerPoints[15] = (windowHeight + frameHeight) / 2;

        cornerPoints[12] = cornerPoints[14];
        cornerPoints[13] = cornerPoints[15] - boundLength;

        cornerPoints[16] = cornerPoints[14] - boundLength;
        cornerPoints[17] = cornerPoints[15];

        // bottom left corner
        cornerPoints[20] = (windowWidth - frameWidth) / 2;
        cornerPoints[21] = (windowHeight + frameHeight) / 2;

        cornerPoints[18] = cornerPoints[20];
        cornerPoints[19] = cornerPoints[21] - boundLength;

        cornerPoints[22] = cornerPoints[20] + boundLength;
        cornerPoints[23] = cornerPoints[21];
    }

}
