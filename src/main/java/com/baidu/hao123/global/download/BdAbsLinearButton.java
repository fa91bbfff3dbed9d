/*
 * The same drawable button as BdAbsButton, built on a LinearLayout base, with these differences.
 * The drawable setters are public and do not invalidate. The normal drawable is chosen at
 * pressedState. A disabled view leaves touches unconsumed. Touch moves the inherited state between
 * 0 and -1, which invalidates through onStateChanged. Clicks go to a LinearButtonClickListener,
 * with pressed stopping a second notification when onPress has already fired in the same gesture.
 */
package com.baidu.hao123.global.download;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import com.baidu.hao123.global.StyleableResources;

public class BdAbsLinearButton extends BdLinearWidget implements Stateful {

	/**
	 * Six state slots, created lazily when the first nonzero resource id arrives; missing
	 * attributes leave null slots.
	 */
	private Drawable[] normalDrawables;

	private Drawable[] selectedDrawables;

	private static final Rect TEMP_BOUNDS = new Rect();

	private LinearButtonClickListener clickListener;
	private boolean pressed;
	
	/**
	 * Initialized true; while false, onTouchEvent returns false before any state change.
	 */
	private boolean enabled;
	
	private boolean touchFeedbackEnabled;

	public BdAbsLinearButton(Context context) {
		this(context, null);
	}

	public BdAbsLinearButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BdAbsLinearButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		setWillNotDraw(false);

		enabled = true;
		touchFeedbackEnabled = false;

		TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableResources.pullAttrs, defStyle, 0);

		// Attribute indices 0, 1 and 3 to 6 map to state slots 0 to 5; index 2 is the selected
		// drawable.
		setDrawableForState(0, typedArray.getResourceId(0, 0));
		setDrawableForState(1, typedArray.getResourceId(1, 0));
		setDrawableForState(2, typedArray.getResourceId(3, 0));
		setDrawableForState(3, typedArray.getResourceId(4, 0));
		setDrawableForState(4, typedArray.getResourceId(5, 0));
		setDrawableForState(5, typedArray.getResourceId(6, 0));

		final int selectedRes = typedArray.getResourceId(2, 0);
		setSelectedDrawable(selectedRes);
		
		typedArray.recycle();
	}

	 /**
	  * A zero id is ignored and keeps any earlier drawable. Nothing is invalidated or remeasured
	  * here, so a caller changing drawables after construction must request the redraw and layout
	  * itself.
	  */
	 public final void setSelectedDrawable(int selectedRes){
		if(selectedRes != 0) {
			if(selectedDrawables == null) {
				selectedDrawables = new Drawable[6];
			}
			selectedDrawables[0] = getContext().getResources().getDrawable(selectedRes);
		}		
	}
	
	
	 /**
	  * The index must be 0 to 5, or the array write throws. A zero id leaves the slot unchanged,
	  * and no redraw is requested.
	  */
	 public final void setDrawableForState(int index, int resId) {
		if(resId != 0) {
			if(normalDrawables == null) {
				normalDrawables = new Drawable[6];
			}
			normalDrawables[index] = getContext().getResources().getDrawable(resId);
		}
	}

	/**
	 * The selected drawable in the current state's slot wins, then the normal drawable at
	 * pressedState (0 from BdLinearWidget); with neither present it returns null, so nothing is
	 * drawn.
	 */
	private Drawable currentDrawable() {
		// 优先显示selectedDrawables
		if(state != -1 && selectedDrawables != null && selectedDrawables[state] != null) {
			return selectedDrawables[state];
		}
		if(normalDrawables != null && normalDrawables[pressedState] != null){
			return normalDrawables[pressedState];
		}
		return null;
	}

	@Override
    public final void onPress() {
        pressed = true;
        if(clickListener != null) {
        	LinearButtonClickListener listener = clickListener;
        	listener.onButtonClick(this);
        }
    }
	
	@Override
	public final void setTarget(ButtonTarget target) {
        // The target must implement LinearButtonClickListener or the cast throws; null removes the
        // listener.
        clickListener = (LinearButtonClickListener) target;
    }
	
	@Override
	public final void onStateChanged() {
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = currentDrawable();
		if(drawable != null) {
			final Rect bounds = drawable.getBounds();
			// The drawable gets the view's size only for this draw and then goes back to empty
			// bounds, so it keeps following the view's current size.
			if(bounds.isEmpty()) {
				drawable.setBounds(0, 0, getWidth(), getHeight());
				drawable.draw(canvas);
				// restore the empty bounds
	            drawable.setBounds(0, 0, 0, 0);
			} else {
				drawable.draw(canvas);
			}
		}
	}
	
	@Override
	protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec ) {
		super.onMeasure( widthMeasureSpec, heightMeasureSpec );
		Drawable drawable = currentDrawable();
		if(drawable != null) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int widthMode = MeasureSpec.getMode(widthMeasureSpec);
			int height = MeasureSpec.getSize(heightMeasureSpec);
			int heightMode = MeasureSpec.getMode(heightMeasureSpec);
			// Outside EXACTLY mode the drawable's minimum size is used, so wrap_content on a 60x30
			// drawable measures 60x30.
			setMeasuredDimension(
				widthMode != MeasureSpec.EXACTLY ? drawable.getMinimumWidth() : width,
				heightMode != MeasureSpec.EXACTLY ? drawable.getMinimumHeight() : height
			);
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// if disable, no more operations.
		if(!enabled) {
			// Unlike BdAbsButton, a disabled button returns false, so the gesture falls through to
			// views behind it.
			return false;
		}
		
		// give feedback if enabled.
		if(touchFeedbackEnabled) {
			TouchDispatcher.getInstance().dispatch(event, this);
		}
		
		// reset wrong click, update correct click.
		switch ( event.getAction() ) {
			case MotionEvent.ACTION_DOWN : {
				setState(0);
				break;
			}
			case MotionEvent.ACTION_MOVE:{
				final int width = getWidth();
				final int height = getHeight();
				final float x = event.getX();
				final float y = event.getY();
				// Inclusive bounds: on an 80x80 view, x = 80 is still inside.
				boolean absorbed = ( x >= 0 ) && ( x <= width ) && ( y >= 0 ) && ( y <= height );
				if(absorbed) {
					setState(0);
				} else {
					setState(-1);
				}
				break;
			}
			case MotionEvent.ACTION_UP : {
				// The state is captured before it is reset, so the click fires only if the finger
				// was inside when lifted.
				final int state = this.state;
				setState(-1);
				if(state == 0 && !pressed && clickListener != null) {
					clickListener.onButtonClick(this);
				}
				pressed = false;
				break;
			}
			case MotionEvent.ACTION_CANCEL:{
				// Cancel clears both the state and pressed without reporting a click.
				setState(-1);
				pressed = false;
				break;
			}
			default:{
				break;
			}
		}
		return true;
	}


}
