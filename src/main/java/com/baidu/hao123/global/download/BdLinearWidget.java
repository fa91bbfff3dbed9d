/*
 * A LinearLayout base that holds an integer state and calls the onStateChanged hook when it
 * changes; setTarget and onStateChanged are empty hooks for subclasses.
 */
package com.baidu.hao123.global.download;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BdLinearWidget extends LinearLayout {

	/**
	 * Slot used by BdAbsLinearButton to choose its normal drawable.
	 */
	protected int pressedState = 0;
	/**
	 * -1 is idle; touch code sets 0 while a finger is inside.
	 */
	protected int state = -1;

	public BdLinearWidget(Context context) {
		this( context, null );
	}

	public BdLinearWidget(Context context, AttributeSet attrs) {
		this( context, attrs, 0 );
	}

	public BdLinearWidget(Context context, AttributeSet attrs, int defStyle) {
		// defStyle is accepted but not passed to LinearLayout.
		super(context, attrs);
	}
	
	public void setTarget( ButtonTarget target ) {
		
	}
	
	public void onStateChanged() {
		
	}
	
	/**
	 * Repeated values do not call the hook, so a stream of moves inside the view invalidates only
	 * once.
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
