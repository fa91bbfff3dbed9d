/*
 * A FrameLayout menu layer whose open state is just its visibility. open makes it visible and
 * slides it in, and close hides it at once with no exit animation. A call that finds the menu
 * already in the wanted state does nothing.
 */
package com.baidu.hao123.global.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.baidu.hao123.global.R;

/**
 * 侧滑菜单：盖在主界面上的菜单层，打开时从侧边滑入，关闭时隐藏
 */
public class SlidingMenu extends FrameLayout {

	/**
	 * 0 slides in from the left, 1 from the right.
	 */
	private int mode = 0;

	public SlidingMenu(Context context) {
		super(context);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setMode(int mode) {
		this.mode = mode;
	}

	public final boolean isOpen() {
		return getVisibility() == View.VISIBLE;
	}

	public final void open() {
		if (isOpen()) {
			return;
		}
		setVisibility(View.VISIBLE);
		// Any mode other than 1, not only 0, gets the left-side enter animation.
		startAnimation(AnimationUtils.loadAnimation(getContext(),
				mode == 1 ? R.anim.fragment_slide_right_enter
						: R.anim.fragment_slide_left_enter));
	}

	public final void close() {
		if (!isOpen()) {
			return;
		}
		clearAnimation();
		setVisibility(View.GONE);
	}

	public final void closeMenu() {
		close();
	}
}
