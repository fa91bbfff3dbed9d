/*
 * A RelativeLayout base that carries two integer state fields for subclasses, initialized to 0 and
 * -1.
 */
package com.baidu.hao123.global.download;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class BdRelativeWidget extends RelativeLayout {

	protected int selectedState = 0;
	protected int pressState = -1;

	public BdRelativeWidget(Context context) {
		this( context, null );
	}

	public BdRelativeWidget(Context context, AttributeSet attrs) {
		this( context, attrs, 0 );
	}

	public BdRelativeWidget(Context context, AttributeSet attrs, int defStyle) {
		// defStyle is not forwarded; only context and attrs reach RelativeLayout.
		super(context, attrs);
	}

}
