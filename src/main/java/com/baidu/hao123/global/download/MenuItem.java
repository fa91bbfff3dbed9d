/*
 * Draws a popup menu entry by hand: a rounded highlight when getState() is 0, a centred title and
 * an optional two-tone divider along the bottom. It measures a fixed 120 by 44 dp whatever the
 * parent asks, and its view id comes from the constructor, which GridGroup reports on click. The
 * icon bitmap is released through recycle.
 */
package com.baidu.hao123.global.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import com.baidu.hao123.global.R;
import com.baidu.hao123.global.util.BitmapUtils;

public final class MenuItem extends GridItem
{
	private boolean divider = false;

	private Bitmap icon;
	private String title;

	public MenuItem(Context context, int iconResId, int titleResId, int id)
	{
		// Resolves the title string resource, then delegates to the private constructor.
		this(context, iconResId, context.getResources().getString(titleResId), id);
	}

	private MenuItem(Context context, int iconResId, String title, int id)
	{
		super(context);
		this.icon = BitmapUtils.loadBitmapById(getContext(), iconResId);
		this.title = title;
		setId(id);
		setBackgroundColor(Color.TRANSPARENT);

	}

	/**
	 * Turns on the bottom divider drawn in onDraw; no shown code turns it off again.
	 */
	public final void currentDrawable()
	{

		divider = true;
	}

	@Override
	protected final void recycle()
	{
		// Nulling the field drops the reference to the recycled bitmap.
		BitmapUtils.recycleBitmap(icon);
		icon = null;
		super.recycle();
	}

	@Override
	protected final void onDraw(Canvas canvas)
	{
		DisplayMetrics dm = getResources().getDisplayMetrics();

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(getResources().getColor(R.color.common_dark_press));
		// The highlight is a rectangle with a 3 dp corner radius in common_dark_press, drawn
		// behind the text.
		if (getState() == 0)
		{
			RectF bounds = new RectF(0, 0, getWidth(), getHeight());
			int radius = (int) (dm.density * 3);
			canvas.drawRoundRect(bounds, radius, radius, paint);
		}

		float textSize = getResources().getDimension(R.dimen.menu_item_textsize);
		paint.setTextSize(textSize);
		paint.setColor(getResources().getColor(R.color.popmenu_textcolor));
		if (title != null)
		{
			// x is half the leftover width; y centres the font's top-to-bottom box, e.g. height
			// 88, top -20, bottom 6 give textHeight 26, space 31 and baseline 88 - 31 - 6 = 51.
			int x = (getMeasuredWidth() - (int) paint.measureText(title)) >> 1;
			Paint.FontMetrics fontMetrics = paint.getFontMetrics();
			float textHeight = fontMetrics.bottom - fontMetrics.top;
			float space = (getMeasuredHeight() - textHeight) / 2;
			int y = (int) (getMeasuredHeight() - space - fontMetrics.bottom);
			canvas.drawText(title, x, y, paint);
		}


		// Two 1 px lines, dark above and lighter below, on the bottom two pixel rows form the
		// divider.
		if (divider)
		{
			paint.setStrokeWidth(1);
			paint.setColor(0xFF343535);
			canvas.drawLine(0, getMeasuredHeight() - 2, getMeasuredWidth(), getMeasuredHeight() - 2, paint);

			paint.setColor(0xFF494A4A);
			canvas.drawLine(0, getMeasuredHeight() - 1, getMeasuredWidth(), getMeasuredHeight() - 1, paint);
		}

		super.onDraw(canvas);
	}

	/**
	 * Overrides GridItem's 50 dp square; GridGroup sizes the panel from this size.
	 */
	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		DisplayMetrics dm = getResources().getDisplayMetrics();
		float scaleW = dm.density;
		float scaleH = dm.density;

		int measuredWidth = (int) (120 * scaleW);
		int measuredHeight = (int) (44 * scaleH);
		setMeasuredDimension(measuredWidth, measuredHeight);
	}
}
