/*
 * Base grid cell: a button measured as a fixed 50 dp square with 5 dp margins on every side, both
 * scaled by screen density, plus an empty recycle hook for subclasses. GridGroup reads these sizes
 * to place cells.
 */
package com.baidu.hao123.global.download;

import android.content.Context;
import android.util.DisplayMetrics;

public class GridItem extends BdAbsButton
{
	private int marginLeft;
	private int marginTop;
	private int marginRight;
	private int marginBottom;

	public GridItem(Context context)
	{
		super(context);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		float scaleW = dm.density;
		float scaleH = dm.density;

		// Margins are converted from dp to pixels once, e.g. density 2.0 gives 10 px each.
		marginLeft = (int) (5 * scaleW);
		marginTop = (int) (5 * scaleH);
		marginRight = (int) (5 * scaleW);
		marginBottom = (int) (5 * scaleH);
		setBackgroundColor(0x66000000);
	}


	protected void recycle()
	{
	}

	public final int getMarginLeft()
	{
		return this.marginLeft;
	}

	public final int getMarginTop()
	{
		return this.marginTop;
	}

	public final int getMarginRight()
	{
		return this.marginRight;
	}

	public final int getMarginBottom()
	{
		return this.marginBottom;
	}

	/**
	 * Ignores the parent's specs and reports 50 dp square, e.g. 150 px at density 3.0.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		DisplayMetrics dm = getResources().getDisplayMetrics();
		float scaleW = dm.density;
		float scaleH = dm.density;

		int measuredWidth = (int) (50 * scaleW);
		int measuredHeight = (int) (50 * scaleH);
		this.setMeasuredDimension(measuredWidth, measuredHeight);
	}
}
