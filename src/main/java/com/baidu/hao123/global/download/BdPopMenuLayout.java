/*
 * A FrameLayout that shows one GridGroup at a time, centered by default, and hides itself on a
 * touch down. Replacing or hiding recycles the old groups and drops their drawing caches before
 * removing them.
 */
package com.baidu.hao123.global.download;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class BdPopMenuLayout extends FrameLayout {

	public BdPopMenuLayout(Context context) {
		this(context, null);
	}

	public BdPopMenuLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BdPopMenuLayout(Context context, AttributeSet attrs, int defStyle) {
		// Being clickable makes the FrameLayout handler consume the down, so the rest of the
		// gesture keeps arriving here.
		super(context, attrs, defStyle);

		// 响应触摸事件
		setClickable(true);
	}

	private void recycleChildren() {
		for ( int i = 0; i < getChildCount(); i++ ) {
			// Every child is cast to GridGroup, so only GridGroup views may be added.
			GridGroup group = (GridGroup)getChildAt(i);
			group.recycleItems();
			getChildAt(i).destroyDrawingCache();
		}
	}

	public final void showChild(GridGroup group) {
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;

		showChild(group, layoutParams);
	}

	public final void showChild(GridGroup group, FrameLayout.LayoutParams params) {
		// Old groups are recycled before removal, so at most one group stays attached.
		if ( getChildCount() != 0 ) {
			// 清除旧的
			recycleChildren();
			removeAllViews();
		}
		// The cache enabled here is destroyed by recycleChildren when the group is replaced or
		// hidden.
		group.setDrawingCacheEnabled(true);

		// 换上新的
		addView(group, params);
		// 显示菜单
		setVisibility(View.VISIBLE);
	}

	public final boolean isShowing() {
		return getVisibility() == View.VISIBLE;
	}

	public final void hide() {
		recycleChildren();
		removeAllViews();
		// 隐藏菜单
		setVisibility(View.GONE);
	}

	@Override
	public boolean onTouchEvent( MotionEvent event ) {

		// A down that reaches this layout and not a consuming child closes the menu, which is how
		// a tap outside the group dismisses it.
		switch ( event.getAction() ) {
			case MotionEvent.ACTION_DOWN:
				hide();
				break;
		}

		return super.onTouchEvent(event);
	}

}
