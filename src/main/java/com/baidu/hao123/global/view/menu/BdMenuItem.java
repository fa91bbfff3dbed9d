/*
 * Draws one menu button by hand: a nine-patch background when getState() returns 0, an icon
 * centred at the top, and the title centred below it. The icon and text colour follow isEnabled().
 * setIcons loads bitmaps by resource id through a per-item map, so a repeated id is loaded only
 * once. setTitle stores the label. Both must be called before measuring and drawing, because
 * onMeasure reads the enabled icon and onDraw reads the title. Disabled items swallow every touch,
 * so the inherited button handling never sees it.
 */
package com.baidu.hao123.global.view.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.baidu.hao123.global.R;
import com.baidu.hao123.global.download.BdAbsLinearButton;
import com.baidu.hao123.global.util.BitmapUtils;
import com.baidu.hao123.global.util.Logger;

import java.util.HashMap;

/**
 * the implementation of single item in the menu page
 * 
 */
public class BdMenuItem extends BdAbsLinearButton
{
    /**
     * Keyed by the autoboxed resource id and owned by this item, so another item asking for the
     * same id loads its own bitmap.
     */
    private HashMap bitmapCache;

    /**
     * Gap above the icon and the spacing unit used in onMeasure and the title position; field
     * initializers run after the superclass constructor, so getResources() works here.
     */
    private int padding = (int)getResources().getDimension(R.dimen.menu_item_padding);

    private Bitmap enabledIcon;
    private Bitmap disabledIcon;

    private String title;

    private NinePatchDrawable background;

    /**
     * Static, so every item shares them; the first constructed item creates them, later ones reuse
     * them, which is why onDraw sets the text colour again on each draw.
     */
    private static Paint pressPaint;
    private static Paint textPaint;

    /**
     * @param context Context
     */
    public BdMenuItem(Context context)
    {
        this(context, null);
    }

    /**
     * @param context Context.
     * @param attrs AttributeSet.
     */
    public BdMenuItem(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * @param context Context.
     * @param attrs AttributeSet.
     */
    public BdMenuItem(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        if (pressPaint == null)
        {
            pressPaint = new Paint();

            pressPaint.setAntiAlias(true);
            pressPaint.setColor(getResources().getColor(R.color.menu_item_press));
        }

        if (textPaint == null)
        {
            textPaint = new Paint();

            textPaint.setAntiAlias(true);
            textPaint.setTextSize(getResources().getDimension(R.dimen.menu_item_textsize));
        }

        // create background
        Bitmap bgBitmap = BitmapUtils.loadBitmapById(getContext(), R.drawable.bg_menu_item);
        // The chunk read from the bitmap tells the NinePatch which areas stretch, so onDraw can
        // scale the background to any item size.
        NinePatch patch = new NinePatch(bgBitmap, bgBitmap.getNinePatchChunk(), null);

        background = new NinePatchDrawable(getContext().getResources(), patch);
    }

    /**
     * set the title
     * 
     * @param title
     *            title.
     */
    public final void setTitle(String title)
    {
        this.title = title;
    }

    /**
     * identify the pictures
     * 
     * @param enabledRes
     *            enabled resource id.
     * @param disabledRes
     *            disabled resource id.
     */
    public final void setIcons(int enabledRes, int disabledRes)
    {
        HashMap map = bitmapCache;

        if (map == null)
        {
            map = bitmapCache = new HashMap();
        }

        // An id of 0 or less is skipped and the previous icon stays; a fresh int array of zeros
        // passed as disabled ids therefore leaves disabledIcon null.
        if (enabledRes > 0)
        {
            if (map.containsKey(enabledRes))
            {
                enabledIcon = (Bitmap)map.get(enabledRes);
            }
            else
            {
                Bitmap bitmap = BitmapUtils.loadBitmapById(getContext(), enabledRes);

                enabledIcon = bitmap;

                map.put(enabledRes, bitmap);
            }
        }

        if (disabledRes > 0)
        {
            if (map.containsKey(disabledRes))
            {
                disabledIcon = (Bitmap)map.get(disabledRes);
            }
            else
            {
                Bitmap bitmap = BitmapUtils.loadBitmapById(getContext(), disabledRes);

                disabledIcon = bitmap;

                map.put(disabledRes, bitmap);
            }
        }

        invalidate();
    }

    /*
     * (non-Javadoc)
     * @see android.view.View#onDraw(android.graphics.Canvas)
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        // The background is stretched over the whole view and drawn only when getState() returns
        // 0; other states skip it.
        if (getState() == 0)
        {
            // draw the background
            background.setBounds(0, 0, getWidth(), getHeight());
            background.draw(canvas);
        }

        // Without an enabled icon only the background is drawn, not even the title.
        if (enabledIcon != null)
        {
            int width = this.getWidth();
            // Centres the icon by halving the spare width with a shift: width 100 and icon 48 give
            // x = 26.
            int x = (width - enabledIcon.getWidth()) >> 1;

            try
            {
                if (this.isEnabled())
                {
                    if (enabledIcon != null)
                    {
                        canvas.drawBitmap(enabledIcon, x, padding, null);
                    }
                }
                else
                {
                    if (disabledIcon != null)
                    {
                        canvas.drawBitmap(disabledIcon, x, padding, null);
                    }
                }
            }
            catch (NullPointerException e)
            {
                // A NullPointerException raised while drawing the bitmap is logged and the title
                // is still drawn below.
                Logger.error("faint GLES20RecordingCanvas maybe clamp; stack: " );
                e.printStackTrace();
            }

            // textPaint is shared by all items, so its colour must be set on every draw to match
            // this item's enabled state.
            if (this.isEnabled())
            {
                textPaint.setColor(getResources().getColor(R.color.menu_item_text));
            }
            else
            {
                textPaint.setColor(getResources().getColor(R.color.menu_item_text_disable));
            }

            // Baseline sits one text size below a gap of two paddings under the icon: icon 48,
            // padding 8, text size 14 give 48 + 16 + 14 = 78.
            int y = enabledIcon.getHeight() + (padding * 2);
            int titleLen = (int)(textPaint.measureText(title));
            int titleX = (width - titleLen) >> 1;

            canvas.drawText(title, titleX, y + textPaint.getTextSize(), textPaint);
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
        // The superclass pass runs first, and its result is then replaced by setMeasuredDimension
        // below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height is icon plus text size plus three paddings, one above the icon, one between, one
        // below the text: icon 48, text 14, padding 8 give 86. The width is taken whole from the
        // spec.
        int height = enabledIcon.getHeight() + (int)textPaint.getTextSize();

        height += padding * 3;

        this.setMeasuredDimension(width, height);
    }

    /*
     * (non-Javadoc)
     * @see android.view.View#onTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Returning true consumes the event, so a disabled item neither hands it to the superclass
        // handling nor lets it go up to its parent.
        if (!isEnabled())
        {
            return true;
        }

        return super.onTouchEvent(event);
    }
}
