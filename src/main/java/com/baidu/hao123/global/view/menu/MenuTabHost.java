package com.baidu.hao123.global.view.menu;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.hao123.global.util.ScreenUtil;
import com.baidu.hao123.global.view.gallery.BdGallery;
import com.baidu.hao123.global.view.gallery.SelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents the container for the tabs
 * 
 */
public final class MenuTabHost extends LinearLayout implements View.OnClickListener, View.OnTouchListener, SelectListener
{
    /**
     * fixed height of the whole menu
     */
    private static final int TAB_HEIGHT = (int)ScreenUtil.dpToPx(160);

    /**
     * the collection of menu item set(one page)
     */
    private List pages;

    /**
     * @param context Context.
     */
    public MenuTabHost(Context context)
    {
        super(context);

        pages = new ArrayList();
        // The children are stacked vertically in this order: tab strip, indicator, pager.
        pager = new BdGallery(this.getContext());

        LinearLayout.LayoutParams pagerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        pager.setLayoutParams(pagerParams);
        pager.setSelectListener(this);

        this.setOrientation(LinearLayout.VERTICAL);

        tabStrip = new LinearLayout(this.getContext());
        tabStrip.setOrientation(LinearLayout.HORIZONTAL);
        this.addView(tabStrip);

        indicator = new MenuIndicator(this.getContext());
        this.addView(indicator);

        this.addView(pager);
    }

    /*
     * (non-Javadoc)
     * @see com.baidu.hao123.global.view.gallery.SelectListener#onPageChanged(int)
     */
    @Override
    public final void onPageChanged(int currentPage)
    {
        // reset the indicator
        indicator.setSelectedIndex(currentPage);

        // addPage adds one tab per page, so this normally holds. For an index past the last tab,
        // the indicator still moves but no tab changes.
        if (currentPage < tabStrip.getChildCount())
        {
            // reset the tab select
            for (int i = 0; i < tabStrip.getChildCount(); i++)
            {
                ((MenuTab)tabStrip.getChildAt(i)).deselect();
            }

            ((MenuTab)tabStrip.getChildAt(currentPage)).select();
        }

        // This must run after setSelectedIndex so the highlight snaps to the new index instead of
        // a stale drag offset.
        indicator.resetOffset();
    }

    /**
     * The wrapper for add and configure page
     * 
     * @param page MenuPage
     */
    public final void addPage(MenuPage page)
    {
        // The label is copied here, so changing the page title after addPage does not update its
        // tab.
        page.getTab().setLabel(page.getTitle());
        page.getTab().setOnClickListener(this);
        page.getTab().setOnTouchListener(this);
        tabStrip.addView(page.getTab());

        // The indicator stays hidden until a second page is added.
        indicator.addPage();
        pager.addView(page);
        pager.reset();

        pages.add(page);
    }

    /**
     * the click event handling
     * 
     * @param v View
     */
    @Override
    public final void onClick(View v)
    {
        int childcount = tabStrip.getChildCount();

        int i = 0;

        int index = 0;

        // If v is not one of the tabs, index stays 0 and the pager snaps to the first page.
        for (; i < childcount; i++)
        {
            if (((MenuTab) tabStrip.getChildAt(i)).equals(v))
            {
                index = i;
            }
        }

        // snap to page i
        pager.snapToPage(index);
    }

    /**
     * the container of tabs
     */
    private LinearLayout tabStrip;

    /**
     * the indicator
     */
    private MenuIndicator indicator;

    /**
     * the pageView for menupage
     */
    private BdGallery pager;

    /*
     * (non-Javadoc)
     * @see android.view.View#onMeasure(int, int)
     */
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The children are measured against the incoming spec; only this view's own height is then
        // forced to TAB_HEIGHT (160dp).
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        this.setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), TAB_HEIGHT);
    }

    /**
     * changes the state of the indicator when touched
     * 
     * @param v View
     * @param event MotionEvent
     * @return boolean
     */
    @Override
    public final boolean onTouch(View v, MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                indicator.setPressedState(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                indicator.setPressedState(false);
                break;
            default:
                break;
        }

        // Returning false lets the tab still handle the event itself, so its press state and click
        // still work.
        return false;
    }
}
