/*
 * WebView that turns quick horizontal flings into back and forward gestures, but only when the
 * page cannot scroll any further that way. It also reports scroll position and vertical drag
 * offset to a SwipeListener. A fling counts when it covers more than 120 dp across, drifts under
 * 50 dp vertically and lasts under 1500 ms. setSwipeListener and setBrowserView have to be called
 * before the view is scrolled or touched.
 */
package com.baidu.hao123.global.view.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;

import com.baidu.hao123.global.util.ScreenUtil;

public class WebViewEx extends WebView
{
    private BrowserView browserView;
    private int maxSwipeDuration = 1500;
    private int minSwipeDistance;
    private int maxSwipeVertical;
    private float downX;
    private float downY;
    private SwipeListener swipeListener = null;
    private boolean moved = false;

    public WebViewEx(Context context)
    {
        super(context);

        this.minSwipeDistance = (int) ScreenUtil.dpToPx(120);
        this.maxSwipeVertical = (int) ScreenUtil.dpToPx(50);
    }

    public WebViewEx(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        this.minSwipeDistance = (int) ScreenUtil.dpToPx(120);
        this.maxSwipeVertical = (int) ScreenUtil.dpToPx(50);
    }

    /**
     * A direction below 0 asks about leftward scrolling; any other value asks about rightward. The
     * result is false when the content fits (range 0) or on error. Example: range 800 and offset
     * 799 gives false to the right, because the last pixel counts as the edge.
     */
    private boolean canScrollInDirection(int direction)
    {
    	boolean isScroll = false;
		try
		{
	        int offset = computeHorizontalScrollOffset();//x轴上的滑动长度值
	        int range = computeHorizontalScrollRange() - computeHorizontalScrollExtent(); //x轴上的最大长度 减去 边界长度
	        if (range != 0)
	        {
	        	if (direction < 0)
	        	{
	        		isScroll = offset > 0 ? true : false;
	        	}
	        	else
	        	{
	        		isScroll = offset < range - 1 ? true : false;
	        	}
	        }
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return isScroll;
    }

    public final void setBrowserView(BrowserView view)
    {
        this.browserView = view;
    }

    public final void setSwipeListener(SwipeListener listener)
    {
        swipeListener = listener;
    }

    @Override
    public void addView(View child, int index)
    {
        try
        {
            // A child with this exact class name has its surface kept out of the top z-order
            // before it is added.
            if (child.getClass().getName().equals("com.adobe.flashplayer.FlashPaintSurface"))
            {
                ((SurfaceView) child).setZOrderOnTop(false);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        super.addView(child, index);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);
        // Reports the new vertical offset t on every scroll change.
        swipeListener.onScrolled(t);
    }

    float startX;
    long downTime;

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // The WebView handles the event first, so the page always gets it before the gesture
        // checks run.
        boolean ret = super.onTouchEvent(event);
        try
        {
            if (isClickable())
            {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        startX = event.getX();
                        downTime = event.getEventTime();
                        moved = false;
                        // Each new touch clears the title holder's paused flag.
                        browserView.titleHolder.paused = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        float x = event.getX();
                        long eventTime = event.getEventTime();
                        float xDistance = Math.abs(startX - x);
                        float yDistance = Math.abs(downY - event.getY());
                        long timeDiff = eventTime - downTime;
                        // Example at 2 px per dp: down at x 100, up at x 400 after 500 ms with 30
                        // px vertical drift gives 300 > 240 and 30 < 100. onSwipeBack then fires
                        // if the page cannot scroll left.
                        if (startX < x)
                        {
                        	boolean canScrollLeft = canScrollInDirection(-1);
                        	
                            if (!canScrollLeft && yDistance < maxSwipeVertical && xDistance > minSwipeDistance && timeDiff < maxSwipeDuration)
                            {
                                swipeListener.onSwipeBack();
                            }
                        }
                        if (startX > x)
                        {
                        	boolean canScrollRight = canScrollInDirection(1);
                        	
                            if (!canScrollRight && yDistance < maxSwipeVertical && xDistance > minSwipeDistance && timeDiff < maxSwipeDuration)
                            {
                                swipeListener.onSwipeForward();
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float y = event.getY();
                        float curDiff = y - downY;
                        // On a move, the listener's answer is returned directly and the clickable
                        // fallback below is skipped.
                        return swipeListener.onVerticalScroll(curDiff);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // A clickable view reports every event as consumed, whatever super returned.
        if (ret || isClickable())
        {
            return true;
        }
        return false;
    }
}
