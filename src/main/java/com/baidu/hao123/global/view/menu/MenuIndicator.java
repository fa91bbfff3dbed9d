/*
 * Draws the menu's page indicator with bitmaps in place of the parent's plain rectangles. A track
 * bitmap is stretched across the width, then a marker bitmap is stretched over one page-width
 * slot. The slot follows selectedIndex, or scrollOffset while it is not -1; both are kept by the
 * parent class. Both bitmaps and their full source rectangles are loaded once in the constructor,
 * and the requested height is 6 dp.
 */
package com.baidu.hao123.global.view.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.R;
import com.baidu.hao123.global.util.BitmapUtils;

/**
 * The indicator of tabs in the container
 * 
 */
public final class MenuIndicator extends BdIndicator
{

    private boolean pressed;

    Rect backgroundRect;
    Rect indicatorRect;

    Bitmap backgroundBitmap;
    Bitmap indicatorBitmap;
    private int height;
    private int inset;

    /**
     * @param context Context.
     */
    public MenuIndicator(Context context)
    {
        super(context);

        // configure the height
        DisplayMetrics metrics = new DisplayMetrics();

        backgroundBitmap =
          BitmapUtils.loadBitmapById(this.getContext(), R.drawable.menu_indicator_bg);
        indicatorBitmap = BitmapUtils.loadBitmapById(this.getContext(), R.drawable.menu_indicator);

        backgroundRect = new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
        indicatorRect = new Rect(0, 0, indicatorBitmap.getWidth(), indicatorBitmap.getHeight());

        // Density comes from the main activity's default display, so that activity must exist
        // before this view is built; density 2 gives inset 4 px and height 12 px.
        Hao123App.getMainActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float density = metrics.density;

        inset = (int)(2 * density);

        height = (int)(6 * density);

        // Width fills the parent and the requested height is the density-scaled value computed
        // above.
        this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        this.setClickable(true);
    }

    /**
     * change state of indicator whether is should looks pressed
     * 
     * @param pressed whether pressed
     */
    public final void setPressedState(boolean pressed)
    {
        this.pressed = pressed;

        this.invalidate();
    }

    /*
     * (non-Javadoc)
     * @see com.baidu.hao123.global.view.menu.BdIndicator#onDraw(android.graphics.Canvas)
     */
    @Override
    protected final void onDraw(Canvas canvas)
    {
        Paint indicatorPaint = new Paint();

        // draw the indicator
        Rect dst = new Rect(0, 0, this.getWidth(), backgroundBitmap.getHeight());

        // onDraw never calls the superclass, so only these bitmaps appear; the track is as tall as
        // its bitmap, not the view.
        canvas.drawBitmap(backgroundBitmap, backgroundRect, dst, null);

        // draw the selected
        if (pageCount != 0)
        {
            // Each page owns an equal slot: width 720 with 2 pages gives 360, so selected index 1
            // covers x 360 to 720. A page count of zero skips this block and so avoids dividing by
            // zero.
            int pageLen = this.getWidth() / pageCount;
            Paint pagePaint = new Paint();

            pagePaint.setColor(this.getResources().getColor(R.color.menu_indicator_select));

            // A value of -1 means no drag is in progress (resetOffset and size changes restore
            // it), so the marker sits on the selected slot; otherwise it starts at scrollOffset
            // pixels with the same slot width.
            if (scrollOffset == -1)
            {
                dst =
                  new Rect(
                           selectedIndex * pageLen,
                           0,
                           pageLen * (selectedIndex + 1),
                           indicatorBitmap.getHeight());
                canvas.drawBitmap(indicatorBitmap, indicatorRect, dst, null);
            }
            else
            {
                // scrolling
                dst =
                  new Rect(
                           scrollOffset,
                           0,
                           pageLen + scrollOffset,
                           indicatorBitmap.getHeight());
                canvas.drawBitmap(indicatorBitmap, indicatorRect, dst, null);
            }
        }
    }
}
