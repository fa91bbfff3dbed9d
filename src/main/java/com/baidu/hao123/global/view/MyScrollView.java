/*
 * A ScrollView with an elastic edge. When it is scrolled to the top or bottom, finger movement
 * shifts the first child's layout by the same distance. On release or cancel, the child returns to
 * its saved bounds with a 300 ms translate animation. startY carries the last finger position
 * between events, and originalRect holds the child's bounds from before the drag.
 */
package com.baidu.hao123.global.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

    private View contentView;
    /**
     * -1 means no ACTION_DOWN has been seen since the last release.
     */
    private float startY = -1;
    private Rect originalRect = new Rect();

    public MyScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    protected void onFinishInflate()
    {
        // Only the first child is moved; with no child, touches go straight to the superclass.
        if (getChildCount() > 0)
            contentView = getChildAt(0);
    }

    public boolean onTouchEvent(MotionEvent ev)
    {

        boolean handled;

        if (contentView == null)
        {
            handled = super.onTouchEvent(ev);
        } else
        {
            try
            {
                switch (ev.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        startY = ev.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float nowY = ev.getY();
                        // Positive when the finger moves up. For example, startY 500 and nowY 480
                        // give offset 20, so the child moves up 20 px. A move without a prior down
                        // gives 0.
                        int offset = (int)((startY != -1 ? startY : nowY) - nowY);
                        startY = nowY;

                        // 滚动到顶部或底部时，让内容视图跟随手指移动
                        int maxScrollY = contentView.getMeasuredHeight() - getHeight();
                        // The limit is the child's measured height minus the view height. If the
                        // child is shorter than the view, the limit is negative, and only top 0
                        // matches.
                        int top = getScrollY();
                        if(top==0 || top==maxScrollY) {
                            // Bounds are captured once per drag, so later moves cannot overwrite
                            // the true original position.
                            if(originalRect.isEmpty())
                                originalRect.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(), contentView.getBottom());
                            contentView.layout(contentView.getLeft(), contentView.getTop()-offset, contentView.getRight(), contentView.getBottom()-offset);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        if (!originalRect.isEmpty()) {
                            // The snap-back plays the animation, then restores the saved layout
                            // and clears the rect so the next drag captures fresh bounds.
                            TranslateAnimation anim = new TranslateAnimation(0, 0, contentView.getTop(), originalRect.top);
                            anim.setDuration(300);
                            contentView.startAnimation(anim);

                            contentView.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);
                            originalRect.setEmpty();
                        }
                        startY = -1;
                        break;
                    default:
                        break;
                }

            } catch(Exception e) {
                // Errors are printed only. The superclass still receives every event, so normal
                // scrolling continues alongside the edge drag.
                e.printStackTrace();
            }
            handled = super.onTouchEvent(ev);
        }

        return handled;
    }
}
