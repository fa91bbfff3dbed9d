/*
 * Shows one bitmap under an image matrix and scales and pans it. The shown matrix is always
 * baseMatrix followed by supplementMatrix. translate and zoomAt change only supplementMatrix, so
 * its X scale is the "current scale" CustomGallery uses for bounds checks. setImageBitmap works
 * out a fit-to-screen scale, zooms to it and centres the image. animateZoom posts a ZoomAnimation
 * to the handler and is also used for pinch zoom. A back press while zoomed past 1 resets the
 * scale instead of passing the key on.
 */
package com.baidu.hao123.global.view.waterfall;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;

public class DetailView extends ImageView {
    /**
     * Recomputed on every getCurrentScale call, so it follows the current image width.
     */
    private float minScale;
    /**
     * Applied first; every scale and translation from this class is stacked on top of it through
     * supplementMatrix.
     */
    protected Matrix baseMatrix = new Matrix();
    protected Matrix supplementMatrix = new Matrix();
    /**
     * One reused instance: getDisplayMatrix overwrites and returns it, so a caller holding it sees
     * later changes.
     */
    private final Matrix displayMatrix = new Matrix();
    private final float[] matrixValues = new float[9];
    protected Bitmap bitmap = null;
    private int initWidthHint = -1;
    private int initHeightHint = -1;
    /**
     * Used as a clamp only for images larger than the screen in both directions.
     */
    private float maxScale = 2.0f;
    private int imageWidth = 0;
    private int imageHeight = 0;
    /**
     * Scale that fits the current bitmap to the screen, set by setImageBitmap.
     */
    private float fitScale = 1.0f;
    public boolean animating = false;
    public boolean locked = false;
    private int screenWidth = 0;
    private int screenHeight = 0;
    private String label = "";
    private int index = 0;
    /**
     * Runs the posted zoom animation steps.
     */
    protected Handler handler = new Handler();

    /**
     * Sizes given here are replaced by the bitmap's own size when setImageBitmap gets a non-null
     * bitmap.
     */
    public DetailView(Context context, int imagewidth, int imageheight) {
        super(context);
        this.imageWidth = imagewidth;
        this.imageHeight = imageheight;
        setupView(context);
    }

    public DetailView(Context context) {
        super(context);
        setupView(context);
    }

    public DetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    public DetailView(Context context, AttributeSet attrs, int imagewidth, int imageheight) {
        super(context, attrs);
        this.imageWidth = imagewidth;
        this.imageHeight = imageheight;
        setupView(context);
    }

    private void setupView(Context context) {
        // The screen size is read once here, so later size changes are not seen.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.screenWidth = wm.getDefaultDisplay().getWidth();
        this.screenHeight = wm.getDefaultDisplay().getHeight();
        // MATRIX scale type is needed for setImageMatrix to control how the drawable is placed.
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    private Matrix getDisplayMatrix() {
        this.displayMatrix.set(this.baseMatrix);
        // postConcat makes supplementMatrix act after baseMatrix, so its translations are in view
        // pixels.
        this.displayMatrix.postConcat(this.supplementMatrix);
        return this.displayMatrix;
    }

    public final float getFitScale() {
        return this.fitScale;
    }

    public final void translate(float dx, float dy) {
        // Translations accumulate, so repeated calls add up rather than replace each other.
        this.supplementMatrix.postTranslate(dx, dy);
        setImageMatrix(getDisplayMatrix());
    }

    // Scales around the given point, then re-centres or clamps the image to the view's edges.
    protected final void zoomAt(float scale, float centerX, float centerY) {
        // Images that fit the screen on either axis get no clamp, so any scale is applied.
        if (this.imageWidth > this.screenWidth && this.imageHeight > this.screenHeight) {
            if (scale > this.maxScale) {
                scale = this.maxScale;
            } else if (scale < this.minScale) {
                scale = this.minScale;
            }
        }
        // Converts the absolute target into a relative factor; for example, current 2.0 and target
        // 1.0 give 0.5, applied about the given centre.
        float unionScale = scale / getCurrentScale();
        this.supplementMatrix.postScale(unionScale, unionScale, centerX, centerY);
        setImageMatrix(getDisplayMatrix());
        // Without a bitmap set through setImageBitmap, the bounds are unknown and the image is
        // left unaligned.
        if (this.bitmap != null) {
            Matrix m = getDisplayMatrix();
            // Maps the bitmap's bounds through the display matrix to get its rectangle in view
            // pixels.
            RectF rect = new RectF(0.0f, 0.0f, this.bitmap.getWidth(), this.bitmap.getHeight());
            m.mapRect(rect);
            float height = rect.height();
            float width = rect.width();
            float actualDeltaY = 0.0f;
            float actualDeltaX = 0.0f;
            float viewHeight = getHeight();
            // A shorter image is centred; a taller one has any gap at the top or bottom closed.
            // For example, view height 1000, image height 600 and top 100 give 100, so the top
            // ends at 200.
            if (height < viewHeight) {
                actualDeltaY = ((viewHeight - height) / 2.0f) - rect.top;
            } else if (rect.top > 0.0f) {
                actualDeltaY = -rect.top;
            } else if (rect.bottom < viewHeight) {
                actualDeltaY = getHeight() - rect.bottom;
            }
            float viewWidth = getWidth();
            // The same rule applies horizontally with the view width.
            if (width < viewWidth) {
                actualDeltaX = ((viewWidth - width) / 2.0f) - rect.left;
            } else if (rect.left > 0.0f) {
                actualDeltaX = -rect.left;
            } else if (rect.right < viewWidth) {
                actualDeltaX = viewWidth - rect.right;
            }
            translate(actualDeltaX, actualDeltaY);
            setImageMatrix(getDisplayMatrix());
        }
    }

    protected final void animateZoom(float endScale, float centerX, float centerY, float animatetime) {
        this.animating = false;
        float currentScale = getCurrentScale();
        long time = System.currentTimeMillis();
        // Scale change per unit of animatetime; for example, current 1.0, end 1.5 and time 200
        // give 0.0025. The start time goes along so the animation can measure elapsed time.
        float rate = (endScale - currentScale) / animatetime;
        this.handler.post(new ZoomAnimation(this, animatetime, time, currentScale, rate, centerX, centerY));
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final int getImageWidth() {
        return this.imageWidth;
    }

    public final int getImageHeight() {
        return this.imageHeight;
    }

    protected final float getCurrentScale() {
        // Returns only supplementMatrix's X scale, not baseMatrix's.
        this.supplementMatrix.getValues(this.matrixValues);
        // For example, a 720-px screen and a 1440-px image give 0.25.
        this.minScale = this.screenWidth / 2.0f / this.imageWidth;
        return this.matrixValues[Matrix.MSCALE_X];
    }

    public final int getScreenWidth() {
        return this.screenWidth;
    }

    public final int getScreenHeight() {
        return this.screenHeight;
    }

    public final String getLabel() {
        return this.label;
    }

    public final int getIndex() {
        return this.index;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Tracking the first press lets onKeyUp check isTracking.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            event.startTracking();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A completed, uncancelled back press while zoomed past 1 resets to scale 1 about the view
        // centre and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled() && getCurrentScale() > 1.0f) {
            zoomAt(1.0f, getWidth() / 2.0f, getHeight() / 2.0f);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    // Computes the scale that fits the bitmap to the screen and centres it.
    @Override
    public void setImageBitmap(Bitmap newBitmap) {
        super.setImageBitmap(newBitmap);
        // A null bitmap is handed to ImageView but leaves the stored size, bitmap and fit scale
        // unchanged.
        if (newBitmap != null) {
            this.imageWidth = newBitmap.getWidth();
            this.imageHeight = newBitmap.getHeight();
            this.bitmap = newBitmap;
            float scale;
            // Small images are scaled up to fill the width unless that overflows the height. On a
            // 720x1280 screen, a 360x480 image gets 2.0, while a 600x1200 image tries 1.2,
            // overflows at 1440 and falls back to about 1.067.
            if (this.imageWidth <= this.screenWidth && this.imageHeight <= this.screenHeight) {
                scale = (float) this.screenWidth / this.imageWidth;
                if (this.imageHeight * scale > this.screenHeight) {
                    scale = (float) this.screenHeight / this.imageHeight;
                }
                this.fitScale = scale;
            } else if (this.imageWidth <= this.screenWidth) {
                scale = (float) this.screenWidth / this.imageWidth;
                this.fitScale = scale;
            } else if (this.imageHeight <= this.screenHeight) {
                scale = (float) this.screenHeight / this.imageHeight;
                this.fitScale = scale;
            } else {
                // Images larger on both axes shrink to the width unless the height would still
                // overflow, in which case they shrink to the height.
                float widthScale = (float) this.screenWidth / this.imageWidth;
                if (!(this.imageHeight * widthScale > this.screenHeight)) {
                    this.fitScale = widthScale;
                } else {
                    scale = (float) this.screenHeight / this.imageHeight;
                    this.fitScale = scale;
                }
            }
            // Small images animate to the fit scale, while larger ones jump there through zoomAt.
            if (this.imageWidth <= this.screenWidth && this.imageHeight <= this.screenHeight) {
                animateZoom(this.fitScale, this.screenWidth / 2, this.screenHeight / 2, 50.0f);
            } else {
                zoomAt(this.fitScale, this.screenWidth / 2.0f, this.screenHeight / 2.0f);
            }
            // A posted animation has not run yet at this point, so this reads the scale from
            // before it. The spare space is then split evenly to centre the image.
            float scaledWidth = this.imageWidth * getCurrentScale();
            float scaledHeight = this.imageHeight * getCurrentScale();
            float spareWidth = this.screenWidth - scaledWidth;
            float spareHeight = this.screenHeight - scaledHeight;
            translate(spareWidth > 0.0f ? spareWidth / 2.0f : 0.0f, spareHeight > 0.0f ? spareHeight / 2.0f : 0.0f);
            setImageMatrix(getDisplayMatrix());
        }
    }
}
