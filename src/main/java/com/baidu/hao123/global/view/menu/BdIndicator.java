package com.baidu.hao123.global.view.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.hao123.global.R;
import com.baidu.hao123.global.view.gallery.BdControl;

/**
 * The indicator for the menupage set
 * 
 */
public class BdIndicator extends BdControl
{
    /** selected index which shows current page */
    protected int selectedIndex = 0;

    /** the number of pages */
    protected int pageCount = 0;

    /** the dragging offset when scrolling pager */
    protected int scrollOffset = -1;

    /**
     * @param context Context
     */
    public BdIndicator(Context context)
    {
        // Each constructor delegates down to the three-argument one, so setup happens in one
        // place.
        this(context, null);
    }

    /**
     * @param context Context
     * @param attrs AttributeSet
     */
    public BdIndicator(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * @param context Context
     * @param attrs AttributeSet
     * @param defStyle defStyle
     */
    public BdIndicator(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        this.setClickable(true);
    }

    /**
     * used to add a page to the set
     */
    public final void addPage()
    {
        pageCount++;

        // With zero or one page there is nothing to switch between, so the strip is hidden.
        // INVISIBLE still keeps its space in layout.
        if (pageCount <= 1)
        {
            this.setVisibility(View.INVISIBLE);
        }
        else
        {
            this.setVisibility(View.VISIBLE);
        }

        this.requestLayout();
    }

    /**
     * @param index Selected index.
     */
    public final void setSelectedIndex(int index)
    {
        selectedIndex = index;
        this.invalidate();
    }

    /**
     * resets the scroll offset so the selected index is drawn again
     */
    public final void resetOffset()
    {
        // -1 means "not dragging": onDraw then places the highlight from selectedIndex instead of
        // from a pixel offset.
        scrollOffset = -1;

        this.invalidate();
    }

    /*
     * (non-Javadoc)
     * @see android.view.View#onDraw(android.graphics.Canvas)
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        // draw the indicator background
        Paint bgPaint = new Paint();
        bgPaint.setColor(this.getResources().getColor(R.color.indicator_unselect));
        canvas.drawRect(0, 0, this.getWidth(), this.getHeight(), bgPaint);

        bgPaint.setColor(this.getResources().getColor(R.color.menu_indicator_shadow_line));
        // The lower half is overdrawn with the shadow colour, e.g. a 6px tall strip gets shadow
        // from y=3 to y=6.
        canvas.drawRect(0, this.getHeight() / 2, this.getWidth(), this.getHeight(), bgPaint);

        // This guard prevents a division by zero before any page has been added.
        if (pageCount != 0)
        {
            // draw the selected
            int pageLen = this.getWidth() / pageCount;
            Paint pagePaint = new Paint();

            pagePaint.setColor(this.getResources().getColor(R.color.indicator_select));
            if (scrollOffset == -1)
            {
                // Example: width 720 with 3 pages gives pageLen 240, so index 1 highlights x
                // 240..480. Any remainder pixels at the right edge are never highlighted.
                canvas
                  .drawRect(
                            selectedIndex * pageLen,
                            0,
                            pageLen * (selectedIndex + 1),
                            this.getHeight(),
                            pagePaint);
            }
            else
            {
                // scrollOffset is the highlight's left edge in pixels; its width stays one page.
                canvas
                  .drawRect(scrollOffset, 0, pageLen + scrollOffset, this.getHeight(), pagePaint);
            }
        }

        super.onDraw(canvas);
    }

    /*
     * (non-Javadoc)
     * @see android.view.View#onMeasure(int, int)
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height always comes from the indicator_height dimension, whatever heightMeasureSpec
        // asks for.
        int height = (int)this.getResources().getDimension(R.dimen.indicator_height);

        this.setMeasuredDimension(width, height);
    }

    /*
     * (non-Javadoc)
     * @see android.view.View#onSizeChanged(int, int, int, int)
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        // A pixel offset computed for the old width no longer lines up, so fall back to
        // selectedIndex.
        scrollOffset = -1;
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
