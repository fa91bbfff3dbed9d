/*
 * A FrameLayout that closes pop menu entries on touch. On ACTION_DOWN while menuOpen is set, it
 * makes every visible PopMenuEntry in children INVISIBLE, clears menuOpen and consumes the event;
 * otherwise the event goes to FrameLayout.
 */
package com.baidu.hao123.global.download;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BdActivityPopMenuGroup extends FrameLayout {
	/**
	 * Built once as WRAP_CONTENT centered parameters.
	 */
	private FrameLayout.LayoutParams layoutParams;
	private Context context;
	
	/**
	 * Raw list read as PopMenuEntry by the close loop, so only PopMenuEntry objects may be added.
	 */
	private List children;
	private boolean menuOpen;
	
	public BdActivityPopMenuGroup(Context context) {
		this(context, null);
	}

	public BdActivityPopMenuGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		layoutParams = new FrameLayout.LayoutParams(
		        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		this.context = context;
		
		children = new ArrayList();
	}
	
	@Override
	public boolean onTouchEvent( MotionEvent event ) {
		// A down with no open menu has no return in its case and falls into default, reaching the
		// FrameLayout handling.
		switch( event.getAction() ) {
			case MotionEvent.ACTION_DOWN: {
				if ( menuOpen ) {
					// 关闭所有菜单
					Iterator<PopMenuEntry> iter = children.iterator();
					while ( iter.hasNext() ) {
						PopMenuEntry entry = iter.next();
						if ( entry.getVisibility() == View.VISIBLE ) {
							if ( entry.getListener() != null ) {
								entry.getListener();
								int id = entry.getId();
							}
							entry.setVisibility(View.INVISIBLE);
						}
					}
					// Returning true after closing claims the gesture, so the same tap does not
					// also reach FrameLayout.
					menuOpen = false;
					return true;
				}
			}
			default: {
				return super.onTouchEvent(event);
			}
		}
	}
	

}
