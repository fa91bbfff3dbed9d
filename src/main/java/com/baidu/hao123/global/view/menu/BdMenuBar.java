package com.baidu.hao123.global.view.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

/**
 * This is the root container of menu, which shows a animation when shown
 *
 */
public class BdMenuBar extends LinearLayout
{
    /**
     * shown denotes whether the menu is shown to user
     */
    private boolean shown = false;

    private View menuView;

    /**
     * @param context
     *            Context.
     */
    public BdMenuBar(Context context)
    {
        this(context, null);
    }

    /**
     * @param context
     *            Context.
     * @param attrs
     *            AttributeSet.
     */
    public BdMenuBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // Field initializers run before this body, so shown is false here and the bar always
        // starts GONE until show() is called.
        if (this.shown)
        {
            this.setVisibility(LinearLayout.VISIBLE);
        }
        else
        {
            this.setVisibility(LinearLayout.GONE);
        }

        // LinearLayout skips onDraw by default; without this the onDraw override below would not
        // run.
        this.setWillNotDraw(false);
    }

    /**
     * show the menu with animation
     */
    public final void show()
    {
        // Only the first call animates and marks the bar shown; later calls do nothing.
        if (!this.shown)
        {
            this.setDrawingCacheEnabled(true);
            this.setVisibility(LinearLayout.VISIBLE);

            // slide in from the bottom
            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
            animation.setDuration(100);
            this.startAnimation(animation);
            this.invalidate();

            this.shown = true;
        }
    }

    /**
     * @param contentView View
     */
    public final void setContent(View contentView)
    {
        // The bar holds at most one content view; any previous content is dropped.
        this.removeAllViews();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        this.addView(contentView, params);

        this.menuView = contentView;
    }

    /*
     * (non-Javadoc)
     * @see android.view.View#onDraw(android.graphics.Canvas)
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        // clear background
        Paint paint = new Paint();
        paint.setColor(android.graphics.Color.TRANSPARENT);

        canvas.drawRect(0, 0, this.getWidth(), this.getHeight(), paint);

        super.onDraw(canvas);
    }
}
