/*
 * Lays out GridItem children in a grid filled left to right, at most maxColumns per row.
 * computeGrid must run after the children change; addItem runs it before requesting layout.
 * onMeasure sizes the whole group from the first child, so items are expected to share its size
 * and margins. Item clicks are forwarded to an ItemSelectedListener as the clicked view's id.
 */
package com.baidu.hao123.global.download;

import android.content.Context;
import android.view.ViewGroup;

import com.baidu.hao123.global.util.Logger;

public class GridGroup extends ViewGroup implements ButtonClickListener
{
	/**
	 * Set only by computeGrid; onLayout divides by columns, so it must be computed before any
	 * layout that has children.
	 */
	protected int rows;
	protected int columns;
	// when set, margins of neighbouring items overlap instead of adding up
	private boolean overlapSpacing = true;
	private ItemSelectedListener listener;

	/**
	 * No setter exists, so it stays 1 and items stack in a single column.
	 */
	private int maxColumns = 1;

	public GridGroup(Context context)
	{
		super(context);
		setClickable(true);
		setBackgroundColor(0x66000000);
	}

	/**
	 * (n - 1) / max + 1 is a ceiling division, e.g. 5 children at 3 per row give 4 / 3 + 1 = 2
	 * rows, and columns = min(3, 5) = 3.
	 */
	protected void computeGrid()
	{
		rows = (getChildCount() - 1) / maxColumns + 1;
		columns = Math.min(maxColumns, getChildCount());
	}

	/**
	 * Reports the clicked button's view id; the click is dropped when no listener is set.
	 */
	@Override
	public final void onButtonClick(BdAbsButton aView)
	{
		if (listener != null)
		{
			listener.onItemSelected(aView.getId());
			Logger.error("aView.getId()" + aView.getId());
		}
	}

	public final void setListener(ItemSelectedListener listener)
	{
		this.listener = listener;
	}

	public final void addItem(final GridItem item)
	{
		// The grid is recomputed before requestLayout so the next measure and layout use the new
		// row and column counts.
		addView(item);

		item.setTarget(this);

		computeGrid();
		requestLayout();
	}

	/**
	 * Each child must be a GridItem or the cast fails; MenuItem frees its icon bitmap in recycle.
	 */
	protected final void recycleItems()
	{
		for (int i = 0; i < getChildCount(); ++i)
		{
			GridItem item = (GridItem) getChildAt(i);
			item.recycle();
		}
	}

	/**
	 * Example with one column, 50 px items and 5 px margins: index 2 gives y = paddingTop + 60 * 2
	 * + 5 = paddingTop + 125, minus 2 * 5 with overlap, so rows start 55 px apart instead of 60.
	 */
	@Override
	protected void onLayout(boolean isChanged, final int left, final int top, final int right, final int bottom)
	{
		for (int idx = 0; idx < getChildCount(); ++idx)
		{
			int row = idx / columns;
			int col = idx % columns;
			GridItem item = (GridItem) getChildAt(idx);
			int paddingLeft = getPaddingLeft();
			int paddingTop = getPaddingTop();
			int positionX = paddingLeft + (item.getMeasuredWidth() + item.getMarginLeft() + item.getMarginRight()) * col;
			int positionY = paddingTop + (item.getMeasuredHeight() + item.getMarginTop() + item.getMarginBottom()) * row;
			int actualX = positionX + item.getMarginLeft();
			int actualY = positionY + item.getMarginTop();
			if (overlapSpacing)
			{
				actualX -= col * Math.min(item.getMarginLeft(), item.getMarginRight());
				actualY -= row * Math.max(item.getMarginTop(), item.getMarginBottom());
			}
			item.layout(actualX, actualY, actualX + item.getMeasuredWidth(), actualY + item.getMeasuredHeight());
		}
	}

	/**
	 * The early return also guards the getChildAt(0) read below when there are no children.
	 */
	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
	{
		if (getChildCount() == 0)
		{
			setMeasuredDimension(getPaddingLeft() + getPaddingRight(), getPaddingTop() + getPaddingBottom());
			return;
		}

		for (int idx = 0; idx < getChildCount(); ++idx)
		{
			// Children get unspecified specs. GridItem ignores them and picks its fixed size.
			getChildAt(idx).measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		}

		// Overlap subtracts one shared margin per gap, matching onLayout, e.g. 3 rows of 50 px
		// items with 5 px margins give 3 * 60 - 2 * 5 = 170 px plus padding.
		GridItem item = (GridItem) getChildAt(0);
		int measuredWidth = getPaddingLeft() + getPaddingRight()
			+ columns * (item.getMeasuredWidth() + item.getMarginLeft() + item.getMarginRight());
		int measuredHeight = getPaddingTop() + getPaddingBottom()
			+ rows * (item.getMeasuredHeight() + item.getMarginTop() + item.getMarginBottom());
		if (this.overlapSpacing)
		{
			measuredWidth -= Math.min(item.getMarginLeft(), item.getMarginRight()) * (columns - 1);
			measuredHeight -= Math.max(item.getMarginTop(), item.getMarginBottom()) * (rows - 1);
		}
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

}
