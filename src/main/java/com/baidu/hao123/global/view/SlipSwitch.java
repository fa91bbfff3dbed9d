/*
 * Toggle switch drawn as a track bitmap, on or off, with a thumb bitmap on top. Each ACTION_DOWN
 * flips checked and calls the listener's onRefreshComplete; setChecked moves the thumb to the
 * matching end and redraws. The view measures itself to the on bitmap plus 5 px of height.
 */
package com.baidu.hao123.global.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.hao123.global.R;

public class SlipSwitch extends View implements View.OnTouchListener{
	
	private Bitmap onBitmap;
	private Bitmap offBitmap;
	private Bitmap thumbBitmap;
	private boolean checked = false;
	/**
	 * Thumb position in track pixels: 0 when unchecked, the full track width when checked; onDraw
	 * also uses it to pick the track bitmap.
	 */
	private float thumbX;
	private Paint paint;
	private Rect onRect;
	private Rect offRect;
	private boolean dragging = false;
	private Matrix matrix;
	
	private RefreshCompleteListener listener;
	
	public SlipSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);

		initBitmaps();
	}

	public SlipSwitch(Context context) {
		super(context);
		
		initBitmaps();
	}
	
	public final void setListener(RefreshCompleteListener listener) {
		this.listener = listener;
	}
	private void initBitmaps()
	{
		paint = new Paint();
		matrix = new Matrix();
		
		onBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.switch_bg_selected);
		offBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.switch_bg_unselect);
		thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.switch_point_1);
		offRect = new Rect(0, 0, thumbBitmap.getWidth(), this.thumbBitmap.getHeight());
		// Thumb spans for off (left edge) and on (right edge, from track width minus thumb width).
		onRect = new Rect(offBitmap.getWidth() - thumbBitmap.getWidth(), 0, offBitmap.getWidth(), this.thumbBitmap.getHeight());
		
		setOnTouchListener(this);
	}
	
	public final void setChecked(boolean status) {
		this.checked = status;
		this.thumbX = this.checked ? onBitmap.getWidth() : 0;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// The track bitmap follows thumbX: below half the width shows off, otherwise on.
		canvas.drawBitmap(thumbX < onBitmap.getWidth() / 2 ? offBitmap : onBitmap, matrix, paint);
		float thumbLeft; 
		
		if(dragging)
		{
			if(thumbX >= onBitmap.getWidth())
			{
				thumbLeft = onBitmap.getWidth() - thumbBitmap.getWidth() / 2;
			}
			else 
			{
				thumbLeft = thumbX - thumbBitmap.getWidth() / 2;
			}

		}
		else
		{
			thumbLeft = checked ? onRect.left : offRect.left;
		}
		
		// Keeps the thumb inside the track. Example: a 100 px track with a 40 px thumb holds
		// thumbLeft between 0 and 60.
		if(thumbLeft < 0)
		{
			thumbLeft = 0;
		}
		else if(thumbLeft > onBitmap.getWidth() - thumbBitmap.getWidth())
		{
			thumbLeft = onBitmap.getWidth() - thumbBitmap.getWidth();
		}

		canvas.drawBitmap(thumbBitmap, thumbLeft, 0, paint);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		if(onBitmap != null)
		{
			// The height gets 5 px beyond the track bitmap.
			int shadowHeightScaledFix = 5;
			setMeasuredDimension(onBitmap.getWidth(), onBitmap.getHeight() + shadowHeightScaledFix);
		}
		else
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch(event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				setChecked(!checked);
				// setListener must have been called before the first touch.
				listener.onRefreshComplete();
				break;
				
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_UP:
				break;
		}
		invalidate();
		// Every event is consumed; the toggle happens on press, not on release.
		return true;
	}
}
