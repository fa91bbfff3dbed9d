/*
 * ImageView that animates a list of cached bitmaps scrolling upward one after another, with a
 * placeholder drawn when none can be shown. A draw made while the tag under card_img_tag_key is
 * set runs one scroll step: it clears the tag, moves the current bitmap up 4 px until its bottom
 * meets the page, messages the handler, then slides the next bitmap in 8 px at a time, messages it
 * again and advances currentIndex. Any other draw only repaints the current and next bitmaps at
 * the present offset. Bitmaps arrive through addBitmap, and recycleBitmaps frees them all.
 */
package com.baidu.hao123.global.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.R;
import com.baidu.hao123.global.controller.PicturesController;
import com.baidu.hao123.global.lib.bitmap.FinalBitmap;
import com.baidu.hao123.global.lib.bitmap.ScrollBitmapCallback;
import com.baidu.hao123.global.lib.pagedraggrid.CardUtil;
import com.baidu.hao123.global.model.PictureItem;
import com.baidu.hao123.global.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class ScrollImageview extends ImageView {
	
	/**
	 * Computed once per process from CardUtil; pageHeight is the visible height the scroll stops
	 * against.
	 */
	public static final int pageWidth;
	public static final int pageHeight;
	
	static
	{
		pageWidth = CardUtil.getAvailableWidth();
		pageHeight = CardUtil.getGridCellWidth();
	}
	
	private String label;
	
	private Handler handler;
	
	private Bitmap currentBitmap;
	private Bitmap nextBitmap;
	/**
	 * Index of the bitmap being scrolled; wrapped modulo the list size in each scroll step.
	 */
	private int currentIndex;
	public List pendingBitmaps;
	private List cachedBitmaps;
	private Bitmap placeholderBitmap;
	/**
	 * Pixels of the current bitmap scrolled above the top edge; the next bitmap is drawn at
	 * getHeight() - scrollOffset.
	 */
	private int scrollOffset;
	/**
	 * These flags make 10007 and 10008 go to the handler once per bitmap rather than on every
	 * frame spent at the bottom or end.
	 */
	private boolean atBottom;
	private boolean reachedNext;
	/**
	 * Stays true until the first swap, when the placeholder at the head of the list is dropped.
	 */
	private boolean firstFrame;
	
	private boolean paused;

	/**
	 * Frames already held at the bottom; with PicturesController.enabled the slide-in starts when
	 * this reaches 2.
	 */
	private int frameCount;

	public ScrollImageview(Context context) {
		super(context);
		label = "";
		pendingBitmaps = new ArrayList();
		cachedBitmaps = new ArrayList();
		scrollOffset = 0;
		currentIndex = 0;
		currentBitmap = null;
		placeholderBitmap = null;
		nextBitmap = null;
		atBottom = false;
		reachedNext = false;
		firstFrame = true;
		
		paused = false;
  		
  		frameCount = 0;
  		
  		clearBitmaps();
	}
	
	public ScrollImageview(Context context, AttributeSet attrs) {
		super(context, attrs);
		label = "";
		pendingBitmaps = new ArrayList();
		cachedBitmaps = new ArrayList();
		scrollOffset = 0;
		currentIndex = 0;
		currentBitmap = null;
		placeholderBitmap = null;
		nextBitmap = null;
		atBottom = false;
		reachedNext = false;
		firstFrame = true;
		
		paused = false;
  		
  		frameCount = 0;
  		
  		clearBitmaps();
	}
	
	public ScrollImageview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		label = "";
		pendingBitmaps = new ArrayList();
		cachedBitmaps = new ArrayList();
		scrollOffset = 0;
		currentIndex = 0;
		currentBitmap = null;
		placeholderBitmap = null;
		nextBitmap = null;
		atBottom = false;
		reachedNext = false;
		firstFrame = true;
		
		paused = false;
  		
  		frameCount = 0;
  		
  		clearBitmaps();
	}
  	
  	private void clearBitmaps()
  	{
  		this.pendingBitmaps.clear();
  		this.cachedBitmaps.clear();
  	}
  	
  	public final Bitmap getPlaceholderBitmap()
  	{
  		return placeholderBitmap;
  	}
  	
  	public final void setPlaceholderBitmap(Bitmap bitmap)
  	{
  		placeholderBitmap = bitmap;
  	}

	public final void setHandler(Handler handler) {
		this.handler = handler;
	}
  	
  	/**
  	 * Recycles each bitmap once: the placeholder can also sit in cachedBitmaps, and the isRecycled
  	 * checks skip it the second time. Fields are nulled and the list emptied, so later draws find
  	 * nothing to paint.
  	 */
  	public final void recycleBitmaps()
  	{
  		for(int i = 0; i < cachedBitmaps.size(); i++)
  		{
  			if(cachedBitmaps.get(i) != null && !((Bitmap)cachedBitmaps.get(i)).isRecycled())
  			{
	  			((Bitmap)cachedBitmaps.get(i)).recycle();
	  			cachedBitmaps.set(i, null);
  			}
  		}
  		cachedBitmaps.clear();
  		
  		if(placeholderBitmap != null && !placeholderBitmap.isRecycled())
  		{
  			placeholderBitmap.recycle();
  			placeholderBitmap = null;
  		}
  		
  		if(currentBitmap != null && !currentBitmap.isRecycled())
  		{
  			currentBitmap.recycle();
  			currentBitmap = null;
  		}
  		
  		if(nextBitmap != null && !nextBitmap.isRecycled())
  		{
  			nextBitmap.recycle();
  			nextBitmap = null;
  		}
  	}
  	
  	public final void addBitmap(Bitmap bitmap)
  	{
  		if(PicturesController.enabled)
  		{
	  		// With pictures enabled the list holds at most 3: the first call adds the placeholder
	  		// plus the bitmap, a second call adds one more, and later calls are ignored. Example:
	  		// [placeholder, a], then [placeholder, a, b].
	  		if(cachedBitmaps.size() < 3)
	  		{
		  		if(cachedBitmaps.size() == 0)
		  		{
		  			cachedBitmaps.add(placeholderBitmap);
		  			cachedBitmaps.add(bitmap);
		  		}
		  		else if(cachedBitmaps.size() == 2)
		  		{
		  			cachedBitmaps.add(bitmap);
		  		}
		  		Logger.debug("ScrollImageView", "bitmap list size: " + cachedBitmaps.size());
	  		}
  		}
  		else
  		{
	  		// Otherwise the list keeps at most the first 2 bitmaps, in arrival order.
	  		if(cachedBitmaps.size() < 2)
	  		{
	  			cachedBitmaps.add(bitmap);
	  			Logger.error("ScrollImageView", "bitmap list size: " + cachedBitmaps.size());
	  		}
  		}
  	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		Logger.info("ScrollImageView", "onDraw...");
		// A null tag marks a draw not requested by the scroll loop; it only repaints and leaves
		// scrollOffset and currentIndex unchanged.
		if(getTag(R.id.card_img_tag_key) == null)
		{
			Logger.debug("ScrollImageView", "invalidate from system");
			
			if(PicturesController.enabled)
	  		{	
				if(cachedBitmaps == null || cachedBitmaps.size() == 0)
				{
					Logger.warn("ScrollImageView", "no data");
					if(placeholderBitmap != null && !placeholderBitmap.isRecycled())
					{
						canvas.drawBitmap(placeholderBitmap, 0, 0, null);
					}
				}
				else
				{
					// Repaints the pair the scroll step last drew; the next bitmap wraps to index
					// 0 after the last one.
					int drawIndex = currentIndex % cachedBitmaps.size();
					currentBitmap = (Bitmap)cachedBitmaps.get(drawIndex);
					nextBitmap = null;
					if(currentIndex < cachedBitmaps.size() - 1)
					{
						nextBitmap = (Bitmap)cachedBitmaps.get(currentIndex + 1);
					}
					else
					{
						nextBitmap = (Bitmap)cachedBitmaps.get(0);
					}
					
					if(currentBitmap != null && !currentBitmap.isRecycled() && nextBitmap != null && !nextBitmap.isRecycled())
					{
						// During the slide-in the scroll step adds 8 after drawing, so subtracting
						// 8 here redraws the frame actually shown. Example: drawn at offset 420,
						// stored as 428, redrawn at 420.
						if(!firstFrame && atBottom && !reachedNext && frameCount == 2)
						{
							canvas.drawBitmap(currentBitmap, 0, -(scrollOffset - 8), null);
							canvas.drawBitmap(nextBitmap, 0, currentBitmap.getHeight() - scrollOffset + 8, null);
						}
						else
						{
							canvas.drawBitmap(currentBitmap, 0, -scrollOffset, null);
							canvas.drawBitmap(nextBitmap, 0, currentBitmap.getHeight() - scrollOffset, null);
						}
					}
					else if(placeholderBitmap != null && !placeholderBitmap.isRecycled())
					{
						canvas.drawBitmap(placeholderBitmap, 0, 0, null);
					}
				}
	  		}
	  		else
	  		{
	  			if(cachedBitmaps == null || cachedBitmaps.size() == 0)
				{
					Logger.warn("ScrollImageView", "no data");
					if(placeholderBitmap != null && !placeholderBitmap.isRecycled())
					{
						canvas.drawBitmap(placeholderBitmap, 0, 0, null);
					}
				}
				else
				{
					int drawIndex = currentIndex % cachedBitmaps.size();
					currentBitmap = (Bitmap)cachedBitmaps.get(drawIndex);
					nextBitmap = null;
					if(currentIndex < cachedBitmaps.size() - 1)
					{
						nextBitmap = (Bitmap)cachedBitmaps.get(currentIndex + 1);
					}
					else
					{
						nextBitmap = (Bitmap)cachedBitmaps.get(0);
					}
					
					if(currentBitmap != null && !currentBitmap.isRecycled() && nextBitmap != null && !nextBitmap.isRecycled())
					{
						canvas.drawBitmap(currentBitmap, 0, -scrollOffset, null);
						canvas.drawBitmap(nextBitmap, 0, currentBitmap.getHeight() - scrollOffset, null);
					}
					else if(placeholderBitmap != null && !placeholderBitmap.isRecycled())
					{
						canvas.drawBitmap(placeholderBitmap, 0, 0, null);
					}
				}
	  		}
	  	}
  		else
  		{
  			Logger.debug("ScrollImageView", "invalidate from ourselves");
  			// With nothing cached, the placeholder is drawn and the handler gets 10009, so
  			// setHandler must have been called before this point.
  			if(cachedBitmaps == null || cachedBitmaps.size() == 0)
			{
				if(placeholderBitmap != null && !placeholderBitmap.isRecycled())
				{
					canvas.drawBitmap(placeholderBitmap, 0, 0, null);
					handler.sendEmptyMessage(10009);
				}
			}
			else
			{
				Logger.debug("ScrollImageView", "before setTag..");
				// Cleared before drawing, so another step runs only if the tag is set again before
				// the next invalidate.
				setTag(R.id.card_img_tag_key, null);
	  			
				// Keeps the index valid if the list shrank since the last step.
				currentIndex %= cachedBitmaps.size();
				currentBitmap = (Bitmap)cachedBitmaps.get(currentIndex);
	  			if(currentBitmap != null && !currentBitmap.isRecycled())
				{
	  				//如果没有到最底部，就继续向下划
					if(scrollOffset < currentBitmap.getHeight() - pageHeight)
					{
						// Example: a 600 px bitmap under a 200 px page scrolls from offset 0 to
						// 400 in 100 steps of 4.
						canvas.drawBitmap(currentBitmap, 0, -scrollOffset, null);
						scrollOffset += 4;
						atBottom = false;
					}
					else //如果划到底部了，该做小卡换下一张的操作了
					{
						if(!atBottom)
						{
							Logger.debug("ScrollImageView", "on Bottom...");
							handler.sendEmptyMessage(10007);//reached the bottom of scrolling
							
							atBottom = true;
							frameCount = 0;
							// Clamps any overshoot from the last 4 px step so the bottom sits
							// exactly on the page edge.
							scrollOffset = currentBitmap.getHeight() - pageHeight;
						}
						
						Logger.warn("ScrollImageView", "step: " + scrollOffset + " scroll y: " + (currentBitmap.getHeight() - pageHeight));
						canvas.drawBitmap(currentBitmap, 0, -scrollOffset, null);
	  						
						//with pictures enabled, hold two frames before drawing the next bitmap
						if(PicturesController.enabled && frameCount != 2)
						{
							// Holds the image still at the bottom for two extra frames before the
							// next bitmap starts sliding in.
							frameCount++;
						}
						else
						{
							nextBitmap = null;
		  					if(currentIndex < cachedBitmaps.size() - 1)
		  					{
		  						nextBitmap = (Bitmap)cachedBitmaps.get(currentIndex + 1);
		  					}
		  					else//如果是列表中最后一张，从第一张开始
		  					{
		  						nextBitmap = (Bitmap)cachedBitmaps.get(0);
		  					}
		      				
	    					if(nextBitmap != null && !nextBitmap.isRecycled())
	    					{
	  							Logger.debug("ScrollImageView", "drawing next bitmap");
	  								
	  							// Continuing the example, the offset climbs from 400 by 8 until it
	  							// reaches 600, where the next bitmap's top is at 0.
	  							if(scrollOffset < currentBitmap.getHeight())
								{
	  								canvas.drawBitmap(nextBitmap, 0, currentBitmap.getHeight() - scrollOffset, null);
	  								scrollOffset += 8;//加大step让过渡快些
	  								reachedNext = false;
								}
	  							else //如果下一个图划出来了，该做完全的交换了
	  							{
	  								if(!reachedNext)
	  								{
	  									handler.sendEmptyMessage(10008);
	  									
	  									reachedNext = true;
	  									// Clamped so the next bitmap lands exactly at the top.
	  									scrollOffset = currentBitmap.getHeight();
	  								}
	  								
	  								canvas.drawBitmap(nextBitmap, 0, currentBitmap.getHeight() - scrollOffset, null);
		  							
	  								// The next bitmap becomes current; with the clamp above, the
	  								// offset set at the end of this block comes out 0, so it
	  								// starts scrolling from its own top.
	  								currentIndex++;
	  								
	  								//如果是第二张，下一张就是重复的备用的占位图了，应该从第一张开始
		  							if(PicturesController.enabled)
			  						{
			  							// Example: list [placeholder, a, b]; the first swap
			  							// scrolls from the placeholder to a and makes currentIndex
			  							// 1; removing index 0 leaves [a, b] with index 0, still a.
			  							if(currentIndex == 1 && firstFrame)
			  							{
			  								currentIndex--;
			  								cachedBitmaps.remove(0);
			  								firstFrame = false;
			  							}
			  						}
		  							
		  							//carry the overshoot past the bitmap bottom into the next offset
		  							scrollOffset = Math.abs(currentBitmap.getHeight() - scrollOffset);
	  							}
	    					}
	    					else if(placeholderBitmap != null && !placeholderBitmap.isRecycled())
	    					{
	    						canvas.drawBitmap(placeholderBitmap, 0, 0, null);
	    					}
			  			}
					}
				}
	  			else if(placeholderBitmap != null && !placeholderBitmap.isRecycled())
				{
					canvas.drawBitmap(placeholderBitmap, 0, 0, null);
				}
			}
  		}
	}
	
	/**
	 * Hands the loading of item's image for this view and its card to the shared FinalBitmap
	 * instance.
	 */
	public static void bindImage(PictureItem item, ScrollImageview scrollImg, View card)
	{
		FinalBitmap loader = FinalBitmap.getInstance(Hao123App.appContext);
		loader.loadScroll(item, scrollImg, card);
	}
	
	/**
	 * Passes callback to the shared FinalBitmap instance as its scroll displayer.
	 */
	public static void registerTask(ScrollBitmapCallback callback)
	{
		FinalBitmap loader = FinalBitmap.getInstance(Hao123App.appContext);
		loader.setScrollDisplayer(callback);
	}

}
