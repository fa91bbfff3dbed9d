/*
 * Draws a clickable icon that shows the number of open browser windows: a bitmap centred in the
 * view with the count as text on top of it, and a rounded background when it is selected or
 * pressed. The count arrives through onWindowChanged, which stores it and schedules a redraw with
 * postInvalidate, so it may be called from any thread. setIcon must be given a bitmap before the
 * first draw, because onDraw reads the bitmap's size without a null check.
 */
package com.baidu.hao123.global.view.window;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.hao123.global.util.ScreenUtil;
import com.baidu.hao123.global.view.tab.TabWindowListener;

public class MultiWindowsIcon extends View implements TabWindowListener {
    private RectF bounds;
    private Paint bgPaint, textPaint;
    private boolean selected;

    private int count = 1;
    private Bitmap icon;

    private boolean initialized = false;

    private int bgColor = 0xFF2869A9;
    private int highlightColor = 0xFF0383CF;
    private float cornerRadius = ScreenUtil.dpToPx(3);
    private boolean pressed = false;

    public MultiWindowsIcon(Context context) {
        super(context);
        initView();
    }

    public MultiWindowsIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setClickable(true);
        this.bounds = new RectF();

        this.bgPaint = new Paint();
        this.bgPaint.setColor(this.bgColor);

        this.textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextSize(ScreenUtil.dpToPx(14));
        // normal color
        textPaint.setColor(0xFF8C8C8C);
        initialized = true;
    }

    /**
     * Swaps the count text to a lighter grey; the change appears on the next redraw, since nothing
     * here invalidates the view.
     */
    public final void setDimmedColor() {
        textPaint.setColor(0xFFC8C9CD);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public final void onWindowChanged(final int count) {
        this.count = count;
        postInvalidate();
    }


    public final void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int margin = (int) ScreenUtil.dpToPx(2);
        // Insets the background by 2dp on every side, and recomputes it on each draw so that size
        // changes are picked up.
        this.bounds.set(margin, margin, getWidth() - margin, getHeight() - margin);
        if (this.initialized) {
            if (selected || pressed) {
                canvas.drawRoundRect(bounds, 3.0f, 3.0f, bgPaint);
            }

            // Subtraction binds tighter than the shift, so this is (viewHeight - iconHeight) / 2;
            // for a 48px view and a 24px icon, the top is 12.
            int iconTop = getHeight() - this.icon.getHeight() >> 1;
            int iconLeft = getWidth() - this.icon.getWidth() >> 1;
            canvas.drawBitmap(this.icon, iconLeft, iconTop, textPaint);
        }
        // Centres the count horizontally, then nudges it right by one density unit; for a 40px
        // view, 10px text and density 2, it starts at 15 + 2 = 17.
        float textLeft = (getWidth() - this.textPaint.measureText(String.valueOf(this.count))) / 2.0f + ScreenUtil.getDensity() * 1.0f;

        if (!(ScreenUtil.getDensity() > 1.0f)) {
            ScreenUtil.getDensity();
        }
        // The baseline sits at 68% of the view height, which puts the digits in the lower part of
        // the icon.
        canvas.drawText(String.valueOf(this.count), textLeft, getHeight() * 0.68f, this.textPaint);
    }
}
