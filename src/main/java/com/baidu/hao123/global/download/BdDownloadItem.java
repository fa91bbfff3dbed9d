/*
 * A RelativeLayout row that paints a progress bar over its content. It fills a bitmap from the
 * left for progress percent of its width.
 */
package com.baidu.hao123.global.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

public class BdDownloadItem extends BdRelativeWidget {

	/**
	 * Percent, expected from 0 to 100, starting at 0.
	 */
	private int progress;
	
	private Bitmap bitmap;
	
	public BdDownloadItem( Context context ) {
		this( context, null );
	}

	public BdDownloadItem( Context context, AttributeSet attrs ) {
		this( context, attrs, 0 );
	}

	public BdDownloadItem( Context context, AttributeSet attrs, int defStyle ) {
		super( context, attrs, defStyle );
	}
	
	/**
	 * Only a changed value redraws, so repeated updates with the same percent cost nothing.
	 */
	public final void setProgress( int progress ) {
		if ( this.progress != progress ) {
			this.progress = progress;
			invalidate();
		}
	}
	
	@Override
	protected void onDraw( Canvas canvas ) {
		super.onDraw(canvas);
		
		bitmap = DownloadUtil.getProgressBitmap();
		// Multiplying before dividing keeps integer precision; width 300 at 40 percent gives 120
		// pixels.
		Rect rect = new Rect( 0, 0, getWidth() * this.progress / 100, getHeight() );
		// A null source rectangle stretches the whole bitmap into the filled area.
		canvas.drawBitmap( bitmap, null, rect, null );
	}

}
