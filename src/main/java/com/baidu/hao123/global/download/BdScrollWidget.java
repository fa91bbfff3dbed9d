/*
 * A ScrollView base that tracks whether a finger is down and leaves scrolling itself to
 * ScrollView. onScrollChanged only forwards, and exists for subclasses to extend.
 */
package com.baidu.hao123.global.download;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class BdScrollWidget extends ScrollView {

	protected int defaultState = 0;
	/**
	 * 0 from down until up or cancel, -1 otherwise.
	 */
	protected int touchState = -1;

	public BdScrollWidget(Context context) {
		this( context, null );
	}

	public BdScrollWidget(Context context, AttributeSet attrs) {
		this( context, attrs, 0 );
	}

	public BdScrollWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onScrollChanged( int left, int top, int oldLeft, int oldTop ) {
		// 滚动位置改变
		super.onScrollChanged( left, top, oldLeft, oldTop );
	}

	@Override
	public boolean onTouchEvent( MotionEvent event ) {
		switch( event.getAction() ) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE: {
				// Down and move both mark the touch as active, so a gesture that starts outside
				// this view still counts once a move arrives.
				this.touchState = 0;
				break;
			}
			case MotionEvent.ACTION_UP: 
			case MotionEvent.ACTION_CANCEL: {
				this.touchState = -1;
				break;
			}
		}
		// The state is only recorded, and the event is always passed on, so scrolling works as in
		// ScrollView.
		return super.onTouchEvent( event );
	}

}
