/*
 * Draws a menu tab by hand: a filled background with the label centred in it. Colours come from a
 * pressed flag kept by onTouchEvent and a selected flag set by select and deselect. Height and
 * text size are derived from the display density, and a layout weight of 1 lets tabs in a
 * horizontal strip share the width equally. Touches update the pressed look and are then passed on
 * to Button handling, so clicks still reach the click listener.
 */
package com.baidu.hao123.global.view.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.R;

/**
 * <p>
 * Defines a tab for a MenuPage which can be selected
 * </p>
 * 
 */
public final class MenuTab extends Button
{

    /**
     * label which tells the user what this tab is for
     */
    private String label = "";

    /**
     * @param context Context.
     */
    public MenuTab(Context context)
    {
        super(context);

        // configure the params

        // get the density
        DisplayMetrics metrics = new DisplayMetrics();

        // Reads density from the main activity's default display, so that activity must already be
        // available when a tab is built.
        Hao123App.getMainActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        float density = metrics.density;
        tabHeight = (int)(30 * density);
        // Text size grows with the square root of density, slower than the height: density 2 gives
        // height 60 px and text (int)(18 × 1.414) = 25 px.
        textSize = (int)(18 * Math.sqrt(density));

        // WRAP_CONTENT width with weight 1 lets the strip split its spare width evenly among tabs,
        // while the height stays fixed.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, tabHeight);

        params.weight = 1;

        this.setLayoutParams(params);
        this.setBackgroundColor(android.graphics.Color.TRANSPARENT);
    }

    /**
     * select the tab
     */
    public final void select()
    {
        selected = true;
        this.invalidate();
    }

    /**
     * @param label Set the label of the tab.
     */
    public final void setLabel(String label)
    {
        this.label = label;
    }

    /**
     * reset all status
     */
    public final void deselect()
    {
        selected = false;
        this.invalidate();
    }

    /**
     * tab height
     */
    private int tabHeight;

    /**
     * 文本高度
     */
    private int textSize;

    /**
     * selected or not
     */
    private boolean selected;

    /**
     * The pressed state
     */
    private boolean pressed;

    /*
     * (non-Javadoc)
     * @see android.view.View#onDraw(android.graphics.Canvas)
     */
    @Override
    protected final void onDraw(Canvas canvas)
    {
        Paint backgroundPaint = new Paint();

        Paint textPaint = new Paint();

        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setShadowLayer(2, 0, 2, 0xFF091B35);

        // Pressed wins over selected: while a finger is down the press colours apply whether or
        // not the tab is selected.
        if (pressed)
        {
            backgroundPaint.setColor(this.getResources().getColor(R.color.menu_tab_press));
            textPaint.setColor(this.getResources().getColor(R.color.menu_tab_text_press));
        }
        else
        {
            backgroundPaint.setColor(this.getResources().getColor(R.color.menu_tab));
            if (selected)
            {
                textPaint.setColor(this.getResources().getColor(R.color.menu_tab_text_select));
            }
            else
            {
                textPaint.setColor(this.getResources().getColor(R.color.menu_tab_text));
            }
        }

        // Centres the label horizontally: width 200 and text width 60 give x = 70. The label
        // starts as an empty string, so measuring works before setLabel is called.
        int textX = (int)(this.getWidth() - textPaint.measureText(this.label));
        textX = textX >> 1;

        // The baseline is half the spare height plus the text size plus 1: height 60 and text 25
        // give 17 + 26 = 43.
        int textY = tabHeight - this.textSize;
        textY = textY >> 1;
        textY += this.textSize + 1;

        canvas.drawRect(0, 0, this.getWidth(), this.getHeight(), backgroundPaint);
        canvas.drawText(this.label, textX, textY, textPaint);

        super.onDraw(canvas);
    }

    /*
     * (non-Javadoc)
     * @see android.view.View#onTouchEvent(android.view.MotionEvent)
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                this.invalidate();
                break;
            case MotionEvent.ACTION_UP:
                pressed = false;
                this.invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                this.invalidate();
                break;
        }

        // ACTION_MOVE leaves the flag unchanged; returning the superclass result keeps Button's
        // click detection, which fires the OnClickListener.
        return super.onTouchEvent(event);
    }

}
