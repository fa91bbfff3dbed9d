/*
 * A drawable-backed button on a FrameLayout base. The constructor loads one normal drawable per
 * state slot and an optional selected drawable from the styled attributes. Touch events move the
 * inherited state between 0 (finger inside) and -1 (idle). Each change triggers onStateChanged,
 * which invalidates, so onDraw and onMeasure pick the drawable again through currentDrawable. A
 * click reaches the ButtonClickListener set by setTarget, either from onPress or on ACTION_UP, and
 * the pressed flag keeps one gesture from notifying it twice.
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

public class BdAbsButton extends BdWidget implements Stateful {

	/**
	 * Six slots, allocated on the first nonzero resource id; any slot whose attribute is absent
	 * stays null.
	 */
	private Drawable[] normalDrawables;

	/**
	 * Only slot 0 is ever filled, so it is the one used while state is 0.
	 */
	private Drawable[] selectedDrawables;

	private static final Rect TEMP_BOUNDS = new Rect();

	private ButtonClickListener clickListener;
	/**
	 * Set by onPress and cleared on ACTION_UP or ACTION_CANCEL, so ACTION_UP skips its own click
	 * when onPress already notified the listener during the gesture.
	 */
	private boolean pressed;
	
	private boolean enabled;
	
	private boolean touchFeedbackEnabled;

	public BdAbsButton(Context context) {
		this(context, null);
	}

	public BdAbsButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BdAbsButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		setWillNotDraw(false);

		enabled = true;
		touchFeedbackEnabled = false;

		TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableResources.pullAttrs, defStyle, 0);

		// Attribute indices 0, 1 and 3 to 6 fill state slots 0 to 5; index 2 is read separately
		// below as the selected drawable.
		setDrawableForState(0, typedArray.getResourceId(0, 0));
		setDrawableForState(1, typedArray.getResourceId(1, 0));
		setDrawableForState(2, typedArray.getResourceId(3, 0));
		setDrawableForState(3, typedArray.getResourceId(4, 0));
		setDrawableForState(4, typedArray.getResourceId(5, 0));
		setDrawableForState(5, typedArray.getResourceId(6, 0));

		final int selectedRes = typedArray.getResourceId(2, 0);
		if(selectedRes != 0) {
			if(selectedDrawables == null) {
				selectedDrawables = new Drawable[6];
			}
			selectedDrawables[0] = getContext().getResources().getDrawable(selectedRes);
		}

		invalidate();
		
		// Recycled only after every getResourceId call, since a TypedArray cannot be read once
		// recycled.
		typedArray.recycle();
	}

	private void setDrawableForState(int index, int resId) {
		if(resId != 0) {
			if(normalDrawables == null) {
				normalDrawables = new Drawable[6];
			}
			normalDrawables[index] = getContext().getResources().getDrawable(resId);
		}
		invalidate();
	}

	/**
	 * The selected drawable for the current state wins; otherwise the normal drawable at
	 * defaultState (0 from BdWidget) is used. It returns null when neither exists, and callers
	 * then draw nothing and keep the base measurement.
	 */
	private Drawable currentDrawable() {
		// 优先显示selectedDrawables
		if(state != -1 && selectedDrawables != null && selectedDrawables[state] != null) {
			return selectedDrawables[state];
		}
		if(normalDrawables != null && normalDrawables[defaultState] != null){
			return normalDrawables[defaultState];
		}
		return null;
	}

	/**
	 * Notifies the listener directly and sets pressed, so the ACTION_UP that ends the same gesture
	 * does not notify it a second time.
	 */
	@Override
    public final void onPress() {
        pressed = true;
        if(clickListener != null) {
        	ButtonClickListener listener = clickListener;
        	listener.onButtonClick(this);
        }
    }
	
	/**
	 * The target must also implement ButtonClickListener, or the cast throws ClassCastException;
	 * passing null clears the listener.
	 */
	@Override
	public final void setTarget(ButtonTarget target) {
        clickListener = (ButtonClickListener) target;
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
			// Empty bounds mean the drawable fills the whole view. They are set to the view size
			// only for this draw and then emptied again, so later draws still take this branch and
			// follow any size change.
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
			// Any mode other than EXACTLY takes the drawable's minimum size. For example,
			// wrap_content on a 48x48 drawable measures 48x48, while an exact 100 width stays 100.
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
			// A disabled button still consumes the event, so parents get no touch stream from it.
			return true;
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
				// Edges count as inside. For a 100x40 view, a move to (100, 40) keeps state 0,
				// while (101, 40) drops it to -1.
				boolean absorbed = ( x >= 0 ) && ( x <= width ) && ( y >= 0 ) && ( y <= height );
				if(absorbed) {
					setState(0);
				} else {
					setState(-1);
				}
				break;
			}
			case MotionEvent.ACTION_UP : {
				// The state is read before the reset, because setState(-1) overwrites it and the
				// click test needs to know whether the finger was still inside.
				final int state = this.state;
				setState(-1);
				if(state == 0 && !pressed && clickListener != null) {
					clickListener.onButtonClick(this);
				}
				pressed = false;
				break;
			}
			case MotionEvent.ACTION_CANCEL:{
				// A cancel ends the gesture without a click and clears pressed for the next one.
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
