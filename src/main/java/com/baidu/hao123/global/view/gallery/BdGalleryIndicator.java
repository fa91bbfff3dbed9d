/*
 * Draws a page indicator. By default it shows a centred row of dot bitmaps, using the selected
 * image for currentIndex. In stretched mode it instead shows a nine-patch pointer filling one
 * equal-width slot. Bitmaps load once in the constructor. onMeasure sizes the view from the dot
 * count, dot size and 8 dp gaps unless the parent fixes a dimension, and onDraw uses count and
 * currentIndex to place the dots.
 */
package com.baidu.hao123.global.view.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.hao123.global.R;
import com.baidu.hao123.global.util.BitmapUtils;
import com.baidu.hao123.global.util.ScreenUtil;

public class BdGalleryIndicator extends BdControl {

    private Bitmap selectedBitmap;

    private Bitmap unselectedBitmap;

    private Bitmap backgroundBitmap;

    private Bitmap pointerBitmap;

    /**
     * Lets the pointer image stretch to any slot width in onDraw.
     */
    private NinePatchDrawable pointerDrawable;

    /**
     * Number of dots or slots; the stretched branch divides the width by it.
     */
    private int count;

    private int currentIndex;

    private boolean hasBackground = false;

    /**
     * Switches both the background, which is scaled to fill instead of centred, and the pointer
     * style, which becomes a stretched slot instead of dots.
     */
    private boolean stretchBackground = false;

    public BdGalleryIndicator(final Context context) {
        this(context, null);
    }

    public BdGalleryIndicator(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BdGalleryIndicator(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        // bitmap
        this.selectedBitmap = BitmapUtils.loadBitmapById(context, R.drawable.indicator_select);
        this.unselectedBitmap = BitmapUtils.loadBitmapById(context, R.drawable.indicator_unselect);
        this.backgroundBitmap = BitmapUtils.loadBitmapById(context, R.drawable.indicator_bg);
        this.pointerBitmap = BitmapUtils.loadBitmapById(context, R.drawable.indicator_pointer);

        // Stretched drawable
        final NinePatch ninePatch = new NinePatch(this.pointerBitmap, this.pointerBitmap.getNinePatchChunk(),
                null);
        // Wrapping the nine-patch in a drawable lets onDraw set new bounds for each slot.
        this.pointerDrawable = new NinePatchDrawable(context.getResources(), ninePatch);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // Don't do any drawing with the graphic editor
        if (isInEditMode()) {
            // In the layout editor preview nothing is drawn.
            return;
        }

        final int width = getWidth();
        final int height = getHeight();

        // draw the background
        if (this.hasBackground) {
            // In centred mode, width 200 and a 120 px background give a left offset of
            // (200-120)>>1 = 40; a wider bitmap gives a negative offset and overhangs both edges
            // equally.
            final int bgWidth = this.backgroundBitmap.getWidth();
            final int bgHeight = this.backgroundBitmap.getHeight();
            // stretch it
            if (this.stretchBackground) {
                canvas.drawBitmap(this.backgroundBitmap, new Rect(0, 0, bgWidth, bgHeight),
                        new Rect(0, 0, width, height), null);
            } else {
                // default
                canvas.drawBitmap(this.backgroundBitmap, (width - bgWidth) >> 1, (height - bgHeight) >> 1,
                        null);
            }
        }

        // draw points or pointer
        if (this.stretchBackground) {
            // stretcher pointer
            final int slotWidth = width / this.count;
            // Needs count above 0. With width 300 and count 4 each slot is 75 px wide, so index 2
            // covers 150 to 225.
            final int x = this.currentIndex * slotWidth;
            // The pointer fills its slot's full height.
            this.pointerDrawable.setBounds(x, 0, x + slotWidth, height);
            this.pointerDrawable.draw(canvas);
        } else {
            // default
            final int gaps = this.count - 1;
            final int gapCount = gaps < 0 ? 0 : gaps;
            // Both dot images are placed using the selected bitmap's size.
            final int pointerWidth = this.selectedBitmap.getWidth();
            final int pointerHeight = this.selectedBitmap.getHeight();
            // Same 8 dp gap that onMeasure uses.
            final int space = (int)ScreenUtil.dpToPx(8);

            // Centres the row. With 3 dots 10 px wide, 16 px gaps and width 200, the row is 30+32 =
            // 62 px wide and starts at (200-62)>>1 = 69.
            int startL = width - (this.count * pointerWidth + gapCount * space);
            startL = startL >> 1;
            for (int i = 0; i < this.count; ++i) {
                // If currentIndex falls outside 0 to count-1, no dot is drawn as selected.
                if (this.currentIndex == i) {
                    canvas.drawBitmap(this.selectedBitmap, startL, (height - pointerHeight) >> 1, null);
                } else {
                    canvas.drawBitmap(this.unselectedBitmap, startL, (height - pointerHeight) >> 1,
                            null);
                }
                startL += pointerWidth + space;
            }
        }
    }

    /**
     * An AT_MOST or UNSPECIFIED spec is replaced by the content size; an EXACTLY spec keeps the
     * parent's size.
     */
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        int pointerHeight = 0;

        int measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        final int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        final int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);

        final int paddingLeft = getPaddingLeft();
        final int paddingTop = getPaddingTop();
        final int paddingRight = getPaddingRight();
        final int paddingBottom = getPaddingBottom();

        // Measure the width unless the parent fixed it
        if (widthMode != View.MeasureSpec.EXACTLY) {
            final int gaps = this.count - 1;
            final int gapCount = gaps < 0 ? 0 : gaps;
            // Falls back to the unselected bitmap's width, then to 0.
            final int pointerWidth = this.selectedBitmap != null ? this.selectedBitmap.getWidth()
                    : this.unselectedBitmap != null ? this.unselectedBitmap.getWidth() : 0;
            // Each gap is 8 dp converted to pixels, as in onDraw. With 3 dots 10 px wide, 16 px
            // gaps and 4 px padding per side, the width is 30+32+8 = 70.
            measuredWidth = this.count * pointerWidth + gapCount * (int)ScreenUtil.dpToPx(8) + paddingLeft + paddingRight;
        }

        // Measure the height unless the parent fixed it
        if (heightMode != View.MeasureSpec.EXACTLY) {
            if (this.selectedBitmap != null) {
                pointerHeight = this.selectedBitmap.getHeight();
            } else if (this.unselectedBitmap != null) {
                pointerHeight = this.unselectedBitmap.getHeight();
            }
            // Example: 10 px dots with 4 px padding top and bottom give a height of 18.
            measuredHeight = paddingTop + pointerHeight + paddingBottom;
        }

        setMeasuredDimension(measuredWidth, measuredHeight);
    }
}
