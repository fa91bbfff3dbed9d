/*
 * A TextView that acts as its own click listener and reports a stored position to an
 * ItemTapListener. It refuses to show pressed while its parent is pressed, so tapping the row does
 * not highlight the button.
 */
package com.baidu.hao123.global.download;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class DownButton extends TextView implements View.OnClickListener {

 	// 位置
 	private int position;
 	// 点击反馈
 	private ItemTapListener listener;
 	 	
 	public DownButton( Context context, AttributeSet attrs  ) {
 		super( context, attrs );
 		// -1 until setPosition is called; a click before then reports -1.
 		position = -1;
 		setOnClickListener( this );
 	}
 	
 	public final void setPosition( int position ) {
 		this.position = position;
 	}
 	
 	public final void setListener( ItemTapListener listener ) {
 		this.listener = listener;
 	}

 	@Override
 	public void onClick( View v ) {
 		// With no listener set, clicks do nothing.
 		if ( listener != null ) 
 			listener.onItemTapped( position );
 	}
 	
 	@Override
 	public void setPressed(boolean pressed) {
 		// Only pressed=true is blocked, so the button can always be released. The parent is cast
 		// to View and must be present when pressing.
 		if ( pressed && ( ( View ) getParent() ).isPressed() ) {
 			 return;
 		}
 		
 		super.setPressed(pressed);
 	}
}
