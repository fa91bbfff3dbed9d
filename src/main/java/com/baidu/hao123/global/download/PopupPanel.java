/*
 * A GridGroup with the popup_bg background; its computeGrid only defers to the base calculation.
 */
package com.baidu.hao123.global.download;

import android.content.Context;

import com.baidu.hao123.global.R;

public final class PopupPanel extends GridGroup
{
	public PopupPanel(Context context)
	{
		super(context);
		setBackgroundResource(R.drawable.popup_bg);
	}

	@Override
	protected final void computeGrid()
	{
		super.computeGrid();
	}
}
