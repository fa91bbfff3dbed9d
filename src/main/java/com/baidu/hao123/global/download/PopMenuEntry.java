package com.baidu.hao123.global.download;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * One pop menu shown by BdActivityPopMenuGroup, with the listener its items report to.
 */
public class PopMenuEntry extends FrameLayout {

	private OnMenuItemListener listener;

	public PopMenuEntry(Context context) {
		super(context);
	}

	public final OnMenuItemListener getListener() {
		return listener;
	}
}
