/*
 * A FrameLayout base holding an integer state, -1 when idle, with a no-op setTarget and an
 * onStateChanged hook. setState calls the hook only when the value changes.
 */
package com.baidu.hao123.global.download;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BdWidget extends FrameLayout {

	/**
	 * Slot BdAbsButton uses to choose its normal drawable.
	 */
	protected int defaultState = 0;
	
	protected int state = -1;

	public BdWidget(Context context) {
		this( context, null );
	}

	public BdWidget(Context context, AttributeSet attrs) {
		this( context, attrs, 0 );
	}

	public BdWidget(Context context, AttributeSet attrs, int defStyle) {
		// defStyle reaches FrameLayout here, unlike BdLinearWidget.
		super(context, attrs, defStyle);
	}
	
	public void setTarget( ButtonTarget target ) {
		
	}
	
	public void onStateChanged() {
		
	}
	
	/**
	 * The hook fires only on a real change, so equal values cause no redraw.
	 */
	public final void setState( int newState ) {
		if ( this.state != newState ) {
			this.state = newState;
			onStateChanged();
		}
	}
	
	public final int getState() {
		return this.state;
	}
	

}
