package com.baidu.hao123.global.view.menu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.hao123.global.R;

/**
 * This class represents the page in the menu, thus has a tab to select
 * 
 */
public final class MenuPage extends ViewGroup
{
    /**
     * the tab for the page
     */
    private MenuTab tab;

    /**
     * the title of the page, also the title of tab
     */
    private String title;

    /**
     * horizontal padding of the page
     */
    private int horizontalPadding = (int)getResources().getDimension(R.dimen.menu_page_padding);

    /**
     * vertical padding of the page
     */
    private int verticalPadding =
      (int)getResources().getDimension(R.dimen.menu_page_padding_vertical);

    /**
     * @param context Context.
     */
    public MenuPage(Context context)
    {
        super(context);

        tab = new MenuTab(this.getContext());
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * for configure the tab which hosts the page
     * @return MenuTab
     */
    public final MenuTab getTab()
    {
        return tab;
    }

    /**
     * set the title of the page
     * 
     * @param title String
     */
    public final void setTitle(String title)
    {
        this.title = title;
    }

    /**
     * the title of the page, also the title of tab
     * 
     * @return string
     */
    public final String getTitle()
    {
        return title;
    }

    /*
     * (non-Javadoc)
     * @see android.view.ViewGroup#onLayout(boolean, int, int, int, int)
     */
    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b)
    {
        // arrange the sub view
        for (int i = 0; i < this.getChildCount(); i++)
        {
            // get the row and column index
            int row = i / 3;
            // This is a three-column grid. Child i goes to row i/3, column i%3, e.g. i=4 is row 1,
            // column 1.
            int column = i % 3;

            // Each cell uses the child's own measured size, so the items are expected to share one
            // size.
            int width = getChildAt(i).getMeasuredWidth();
            int height = getChildAt(i).getMeasuredHeight();

            // left,top,right,bottom
            getChildAt(i).layout(
                                 column * width + horizontalPadding,
                                 row * height + verticalPadding,
                                 (column + 1) * width + horizontalPadding,
                                 (row + 1) * height + verticalPadding);
        }
    }

    /*
     * (non-Javadoc)
     * @see android.view.View#onMeasure(int, int)
     */
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // super.onMeasure sets a fallback size that is kept when the page has no children.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);

        // Example: width 720 and padding 24 give (720 - 48) / 3 = 224 per item.
        int itemWidth = (width - (horizontalPadding * 2)) / 3;

        // measure the size of each child
        for (int i = 0; i < this.getChildCount(); i++)
        {
            View child = getChildAt(i);
            // The height is passed only as an UNSPECIFIED hint; BdMenuItem derives its own height
            // from its icon and text.
            int itemHeight = child.getMeasuredHeight();
            child
              .measure(
                       MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY),
                       MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.UNSPECIFIED));
        }

        // set the height of the container
        if (getChildAt(0) != null)
        {
            // The height always covers two rows, e.g. item 120 and padding 10 give 260. A seventh
            // child would lie below this height.
            this.setMeasuredDimension(width, getChildAt(0).getMeasuredHeight() * 2
              + (verticalPadding * 2));
        }
    }
}
