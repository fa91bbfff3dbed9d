/*
 * Shows a PictureSet as a two-column waterfall of thumbnails and pages through it as bitmaps
 * arrive. onCreate picks the data source in this order: the card's serialized data, then the
 * "pictures" intent extra, then a network query through PicturesController. bindData copies the
 * pictures into the static allPictures list, and addThumbnails lays out placeholder items one page
 * at a time in the shortest column and queues a delayed message 5 for each item. FinalBitmap then
 * calls onBitmapLoaded, which either fills an existing placeholder or, when loadMode is 1,
 * prepends a new item, and it advances currentPage and pictureList.offset. Static flags and lists
 * are shared with other classes through static helpers, and onDestroy nulls them so late callbacks
 * return early.
 */
package com.baidu.hao123.global.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.R;
import com.baidu.hao123.global.controller.CardController;
import com.baidu.hao123.global.controller.PicturesController;
import com.baidu.hao123.global.lib.bitmap.BitmapCallback;
import com.baidu.hao123.global.lib.bitmap.CacheStore;
import com.baidu.hao123.global.lib.bitmap.FinalBitmap;
import com.baidu.hao123.global.lib.pagedraggrid.CardInfo;
import com.baidu.hao123.global.model.PictureItem;
import com.baidu.hao123.global.model.PictureSet;
import com.baidu.hao123.global.util.BitmapUtils;
import com.baidu.hao123.global.util.Logger;
import com.baidu.hao123.global.util.MessageUtils;
import com.baidu.hao123.global.network.NetworkClient;
import com.baidu.hao123.global.util.SerializeUtil;
import com.baidu.hao123.global.util.StringUtils;
import com.baidu.hao123.global.view.waterfall.FlowView;
import com.baidu.hao123.global.view.waterfall.TryPullToRefreshScrollView;
import com.baidu.hao123.global.view.waterfall.TryRefreshableView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ImageListActivity extends BaseActivity implements
		ActionCallback, BitmapCallback {

	private static final String TAG = "ImageListActivity";

	/**
	 * Messages with what 5 carry a PictureItem and are queued by addThumbnails; onCreate sends
	 * what 4 when no network is available.
	 */
	protected Handler handler = new ImageListHandler(this);
	
	/**
	 * The padding choices and the 1 - position lookup in onBitmapLoaded handle only columns 0 and
	 * 1, so the layout code assumes two columns.
	 */
	int columnCount = 2; // 列数

	int scrollY;

	private LinearLayout waterfallContainer; // 瀑布流容器
	private Display display; // 屏幕属性
	private int columnWidth;
	private Context appContext;
	/**
	 * One map per column from row number to the column's cumulative height after that row, e.g.
	 * {0:200, 1:500} for items 200 and 300 tall.
	 */
	HashMap<Integer, Integer>[] columnHeightMaps = null;
	
	TryPullToRefreshScrollView waterfallScroll;
	ArrayList<LinearLayout> columnLayouts;
	TryRefreshableView refreshableView;
	
	/**
	 * Index given to each prepended FlowView: 0 first, then -1, -2 and so on.
	 */
	int prependIndex = 0;
	PicturesController imageLoader = null;

	int currentPage = 0;
	int pageSize = 10;
	/**
	 * Bitmaps delivered since the last reset; a page counts as complete when this reaches
	 * pageSize.
	 */
	int loadedCount = 0;
	// 1: loaded thumbnails are prepended as new items, otherwise they fill the existing placeholders
	int loadMode = 2;
	/**
	 * Sum of the measured item heights per column, used by findShortestColumn.
	 */
	int[] columnHeights;
	int[] lastColumnIndex;
	int[] columnOffsets;
	/**
	 * Start at -1 in onCreate, so the first item placed in a column gets row 0, which matches
	 * getChildAt(row) in onBitmapLoaded.
	 */
	int[] columnCounts;
	/**
	 * Start at 0 and are decremented each time a trailing view is removed from that column in
	 * onBitmapLoaded.
	 */
	int[] columnFlags;
	
	CardInfo card = null;
	PictureSet pictureList = null;
	String query = "";
	/**
	 * Makes sure the first page's load messages are queued only once.
	 */
	private boolean thumbnailsQueued = false;

	View loadingPage = null;
	View loadingImage = null;
	View reloadView = null;
	Animation loadingAnimation = null;
	String emptyText = "";
	
	/**
	 * True while a saved offset spanning several pages is being restored; onBitmapLoaded clears it
	 * when enough bitmaps have arrived.
	 */
	boolean initialLoading = false;
	boolean addingThumbnails = false;
	boolean loadFinished = false;
	
	/**
	 * Lets only the first back key event through to the superclass.
	 */
	boolean keyHandled = false;
	
	/**
	 * Static, so values outlive an instance; onCreate and onDestroy reset them.
	 */
	static boolean dataReady = false;
	static boolean backPressed = false;
	/**
	 * allPictures holds the whole set and shownPictures the items already laid out; both are null
	 * after onDestroy.
	 */
	static List allPictures = null;
	static List shownPictures = null;
	
	/** 
     * 获取栏位高度最小的一列
     *  
     * @param columnHeights 
     *            各列高度
     * @return 最矮一列的下标
     */  
    private static int findShortestColumn(int[] columnHeights) {  
        // Uses strict less-than, so ties go to the lower index: {300, 200, 200} gives 1.
        int position = 0;  
        
        for(int i=0; i <  columnHeights.length; i++){
        	if(columnHeights[i] < columnHeights[position]){
        		position = i;
        	}
        }
        return position;
    }  

    // helpers for the listeners and the handler of this screen
    static void bindDataFor(ImageListActivity activity, PictureSet picSet){
    	// These static entry points let the listener and handler classes reach private members of
    	// the given activity.
    	activity.bindData(picSet);
    }

    static void setPlaceholderFor(ImageListActivity activity, FlowView view){
    	activity.setPlaceholder(view);
    }

    static void addThumbnailsFor(ImageListActivity activity, List pictureList){
    	activity.addThumbnails(pictureList);
    }
    
    private void bindData(PictureSet picSet){
    	if(picSet == null){
    		return;
    	}
    	pictureList = picSet;
		Logger.debug(TAG, "bind data for pictures");
		Logger.debug(TAG, "total pictures=" + picSet.pictures.size());
	
    	// Null lists mean onDestroy has already run, so the screen is closed instead of bound.
    	if(allPictures == null || shownPictures == null){
    		finish();
    		return;
    	}
    	allPictures.clear();
    	allPictures.addAll(picSet.pictures);
    	
    	// Normal load: lay out the next page. During a pull-down refresh, the set is saved to the
    	// card and the first page is passed on instead.
    	if(refreshableView.state != TryRefreshableView.STATE_REFRESHING){
    		Logger.warn(TAG, "setting true");
    		dataReady = true;
    		if(pageSize != 10){
        		finish();
        	}
        	else{
        		//resume to previous scroll position
        		if(pictureList.offset != 0){
        			initialLoading = true;
        			addThumbnails(subPictures(currentPage * pageSize, 
        					(pictureList.offset % pageSize == 0 ? pictureList.offset : 
        						pictureList.offset - pictureList.offset % pageSize + pageSize)));
        		}
        		else{
        			addThumbnails(subPictures(currentPage * pageSize, currentPage * pageSize + pageSize));
        		}
        	}
    	}
    	else{
    		updateCard(picSet);
    		// While refreshing, addThumbnails skips the layout block and may only queue load
    		// messages.
    		addThumbnails(subPictures(0, pageSize));
    	}
    }
    
    private void setPlaceholder(FlowView view){
    	view.setBackgroundColor(getResources().getColor(R.color.pictures_list_item_bg_color));
		view.setScaleType(ImageView.ScaleType.CENTER);
		view.setImageResource(R.drawable.img_default);
    }
    
    //Set a temporary view to show the bitmap downloaded. (Display a placeholder image first)
    private void addThumbnails(List pictureList){
    	// A null list, which subPictures returns when allPictures is null, is ignored.
    	if(pictureList != null){
	    	if(refreshableView.state != TryRefreshableView.STATE_REFRESHING){
		    	addingThumbnails = true;
		    	
		    	for(Iterator it = pictureList.iterator(); it.hasNext();) {
					PictureItem item = (PictureItem) it.next();
					// A non-numeric size throws NumberFormatException; a zero width would throw
					// ArithmeticException in the height calculation below.
					int thumbnailWidth = Integer.parseInt(item.getThumbnailWidth()), thumbnailHeight = Integer.parseInt(item.getThumbnailHeight());
					Logger.debug(TAG, "thumbnail width=" + thumbnailWidth + " height=" + thumbnailHeight);
		
					LayoutInflater inflater = LayoutInflater.from(appContext);
					View item_layout = inflater.inflate(R.layout.waterfall_flow_item,
							null);
					item_layout.setLayoutParams(new ViewGroup.LayoutParams(
							columnWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
					FlowView iv_news_pic = (FlowView) item_layout
							.findViewById(R.id.news_pic);
					// Keeps the aspect ratio at column width: a 200x300 thumbnail in a 362 px
					// column gets 300 * 362 / 200 = 543 px.
					LayoutParams lp = new LayoutParams(columnWidth, thumbnailHeight * columnWidth / thumbnailWidth);
					// The URL in the label is what onBitmapLoaded uses to request the image again
					// when a null bitmap arrives.
					iv_news_pic.setLabel(item.getThumbnailUrl());
					iv_news_pic.setLayoutParams(lp);
					
					setPlaceholder(iv_news_pic);
					
					// An unspecified height gives the item's natural height.
					item_layout.measure(
							MeasureSpec.makeMeasureSpec(columnWidth,
									MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
					int itemHeight = item_layout.getMeasuredHeight();
					Logger.debug(TAG, "w:" + item_layout.getMeasuredWidth() + ",h:"
							+ itemHeight);
		
					// 获取栏位高度最小的一列
					int position = findShortestColumn(columnHeights);
					// Leaves a 4 px gap between the two columns and 8 px below each item.
					if(position == 0){
						item_layout.setPadding(0, 0, 4, 8);
					}
					else if(position == 1){
						item_layout.setPadding(4, 0, 0, 8);
					}
					columnCounts[position]++;
					columnHeights[position] += itemHeight;
					// The item's retryCount and priority fields are reused to store its column and
					// row, which onBitmapLoaded reads to find this placeholder.
					item.setRetryCount(position);
					item.setPriority(columnCounts[position]);
					
					// Key is the item's row and value is the column height including it.
					columnHeightMaps[position].put(columnCounts[position], columnHeights[position]);
					columnLayouts.get(position).addView(item_layout);
					lastColumnIndex[position] = columnCounts[position];
					
				}
		    	addingThumbnails = false;
		    	shownPictures.addAll(pictureList);
	    	}
	    	
			// Each item gets a message 5 delayed by 200 ms. Page 0 is queued once; later pages are
			// queued only after the previous page is complete (loadedCount >= pageSize), and the
			// counter is reset here, not in onBitmapLoaded.
			if(currentPage == 0){
				if(!thumbnailsQueued){
					for(Iterator it = pictureList.iterator(); it.hasNext();) {
						PictureItem item = (PictureItem) it.next();
						handler.sendMessageDelayed(handler.obtainMessage(5, item), 200L);
					}
					thumbnailsQueued = true;
				}
			}
			else{
				if(loadedCount >= pageSize){
					loadedCount = 0;
					for(Iterator it = pictureList.iterator(); it.hasNext();) {
						PictureItem item = (PictureItem) it.next();
						handler.sendMessageDelayed(handler.obtainMessage(5, item), 200L);
					}
				}
			}
    	}
    }
    
    static List subPictures(int from, int to){
    	// With fewer than to pictures, returns the pictures from from to the end. Both cases
    	// return a subList view that is backed by allPictures.
    	if (allPictures == null){
			// Returns null, which addThumbnails ignores.
			return allPictures;
    	}
    	else if (allPictures.size() < to){
    		// With 25 pictures, (20, 30) gives items 20 to 24 and (30, 40) gives an empty list
    		// because of Math.min.
    		return allPictures.subList(Math.min(from, allPictures.size()), allPictures.size());
    	}
    	else{
    		Logger.info(TAG, "start=" + from + " end=" + to + " size=" + allPictures.subList(from, to).size());
    		return allPictures.subList(from, to);
    	}
    }

    /**
     * Shows the reload view in place of the spinning loading image.
     */
    static void showReloadPage(ImageListActivity activity){
    	activity.loadingPage.setVisibility(View.VISIBLE);
    	activity.loadingImage.setVisibility(View.GONE);
    	activity.loadingImage.clearAnimation();
    	activity.reloadView.setVisibility(View.VISIBLE);
    }
    
    private void updateCard(PictureSet curSet){
    	Logger.error(TAG, "update card - last time total: " + curSet.offset + " last time top: " + curSet.limit);
    	// The serialized set is what onCreate later reads back from card.getSpecificData().
    	card.setSpecificData(SerializeUtil.serialize(curSet));
		CardController.getInstance().updateCard(
				card, true);
    }

    static void markKeyHandled(ImageListActivity activity){
    	activity.keyHandled = true;
    }

    /**
     * Goes straight to the platform finish, skipping the overridden finish below.
     */
    static void finishDirectly(ImageListActivity activity){
    	activity.superFinish();
    }
	
    @SuppressWarnings("unchecked")
	public static List mergePictures(){
    	// With 12 shown and 30 in total, the result is the 12 shown followed by items 12 to 29.
    	List picList = new ArrayList();
    	
    	try{
    		picList.addAll(shownPictures);
    		// Shown pictures come first, then the ones in allPictures past the shown count.
    		// Any exception, including a null list or shownPictures being longer than allPictures,
    		// returns null.
    		picList.addAll(allPictures.subList(shownPictures.size(), allPictures.size()));
    	}
    	catch(Exception e){
    		Logger.error(TAG, e.toString());
    		picList = null;
    	}
    	
    	return picList;
    }
    
    public static boolean isDataReady(){
    	return dataReady;
    }
    
    public static void markBackPressed(){
    	// markBackPressed and setBackPressed set the same flag.
    	backPressed = true;
    }

    static void setBackPressed(){
    	backPressed = true;
    }

    static void setDataReady(){
    	dataReady = true;
    }
    
    private void initViews(){
    	// Must run after onCreate has set columnWidth, which the column layouts below use.
    	RelativeLayout container = (RelativeLayout) findViewById(R.id.layout_container);
		BitmapUtils.setRepeatBackground(container);
        
        waterfallScroll = (TryPullToRefreshScrollView) findViewById(R.id.waterfall_scroll);
        refreshableView = (TryRefreshableView) findViewById(R.id.trymyRV);
        refreshableView.scrollView = waterfallScroll;
		refreshableView.setOnTriggerListener(new DownRefreshListener(this));
		refreshableView.setOnBottomReachedListener(new BottomLoadListener(this));
		refreshableView.getViewTreeObserver().addOnGlobalLayoutListener(new ScrollRestoreLayoutListener(this));
		
		waterfallScroll.setScrollListener(new ImageListScrollListener(this));
		
		waterfallContainer = (LinearLayout) findViewById(R.id.waterfall_container);
        // 实例化布局容器，即布局列数
		columnLayouts = new ArrayList<LinearLayout>();
		// Column layout i matches index i of the per-column arrays.
		for (int i = 0; i < columnCount; i++) {
			LinearLayout colLayout = new LinearLayout(this);
			LayoutParams param = new LayoutParams(columnWidth, LayoutParams.WRAP_CONTENT);
			colLayout.setPadding(2, 0, 2, 2);
			colLayout.setOrientation(LinearLayout.VERTICAL);
			colLayout.setLayoutParams(param);
			columnLayouts.add(colLayout);
			waterfallContainer.addView(colLayout);
		}
		//set loading page
	    loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_rotate);
		loadingPage = findViewById(R.id.news_home_loading_page);
		loadingPage.setBackgroundColor(getResources().getColor(R.color.home_bg_color));
		loadingImage = findViewById(R.id.loading_image);
		reloadView = findViewById(R.id.click_to_reload_page);
		reloadView.setOnClickListener(new ImageListClickListener(this));
		// The loading page starts hidden; showLoading and showReloadPage bring it back.
		hideLoading();
    }
    
    final void hideLoading() {
		this.loadingPage.setVisibility(View.GONE);
		this.loadingImage.setVisibility(View.GONE);
		this.loadingImage.clearAnimation();
		this.reloadView.setVisibility(View.GONE);
	}
    
    static void clearCaches(){
    	// onCreate calls this only when the stored data is out of date, before querying again.
    	FinalBitmap.getInstance(Hao123App.appContext).clearDiskCache();
		FinalBitmap.getInstance(Hao123App.appContext).setMemoryCleared(true);
    }

    static void markLoadFinished(ImageListActivity activity){
    	activity.loadFinished = true;
    }

    static void showLoading(ImageListActivity activity){
    	activity.loadingPage.setVisibility(View.VISIBLE);
    	activity.loadingImage.setVisibility(View.VISIBLE);
    	activity.loadingImage.startAnimation(activity.loadingAnimation);
    	activity.reloadView.setVisibility(View.GONE);
    }

	@Override
	public final void invoke() {
		// Handler for the title OK button registered through setActionListener; it passes 3 to the
		// main activity's addCard.
		Hao123App.getMainActivity().addCard(3);
	}
	
	@Override
	public final synchronized void onBitmapLoaded(Bitmap bitmap, PictureItem param) {
		Logger.info(TAG, "onThumbnailLoadComplete, index=" + param.getLoadState());

    	if(allPictures == null || shownPictures == null){
    		return;
    	}

    	// When the cache reports no space, the screen closes and the flag is cleared so the next
    	// load does not repeat the toast.
    	if(CacheStore.notEnoughSpace){
    		Toast.makeText(this, getResources().getString(R.string.common_not_enough_system_space), Toast.LENGTH_LONG).show();
    		finish();
    		CacheStore.notEnoughSpace = false;
    		return;
    	}
		
		// Prepend mode: builds a new item at the top of the shortest column instead of filling a
		// placeholder.
		if(loadMode == 1){

			LayoutInflater inflater = LayoutInflater.from(appContext);
			View item_layout = inflater.inflate(R.layout.waterfall_flow_item,
					null);
			item_layout.setLayoutParams(new ViewGroup.LayoutParams(
					columnWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
			FlowView iv_news_pic = (FlowView) item_layout
					.findViewById(R.id.news_pic);
			int thumbnailWidth = Integer.parseInt(param.getThumbnailWidth());
			int thumbnailHeight = Integer.parseInt(param.getThumbnailHeight());
			LayoutParams lp = new LayoutParams(columnWidth, thumbnailHeight * columnWidth / thumbnailWidth);
			iv_news_pic.setLabel(param.getThumbnailUrl());
			iv_news_pic.setLayoutParams(lp);
			
			setPlaceholder(iv_news_pic);
			
			if(bitmap != null){
				iv_news_pic.setScaleType(ImageView.ScaleType.FIT_XY);
				iv_news_pic.setImageBitmap(bitmap);
			}
			else if(!TextUtils.isEmpty(iv_news_pic.getLabel())){
				Logger.warn(TAG, "return a null bitmap when " + "DOWNREFRESH" + ", reload it");
				FinalBitmap.getInstance(Hao123App.appContext).displayFlowImage(iv_news_pic.getLabel(), iv_news_pic);
			}
			
			// Prepended items get indexes 0, -1, -2, ..., and shownPictures is kept newest first.
			iv_news_pic.setIndex(prependIndex);
			prependIndex--;
			shownPictures.add(0, param);
			
			// Same measuring as in addThumbnails: exact column width and unconstrained height.
			item_layout.measure(
					MeasureSpec.makeMeasureSpec(columnWidth,
							MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int itemHeight = item_layout.getMeasuredHeight();
			Logger.debug(TAG, "w:" + item_layout.getMeasuredWidth() + ",h:"
					+ itemHeight);

			// 获取栏位高度最小的一列
			int position = findShortestColumn(columnHeights);
			if(position == 0){
				item_layout.setPadding(0, 0, 4, 8);
			}
			else if(position == 1){
				item_layout.setPadding(4, 0, 0, 8);
			}
			columnCounts[position]++;
			columnHeights[position] += itemHeight;
			
			// shift the stored heights of this column down by the new item
			HashMap<Integer, Integer> map = columnHeightMaps[position];
			// Walking downward reads each key before it is overwritten. Example: map {0:200,
			// 1:500}, count now 2, new item 100 gives 2:600, then 1:300, then 0:100.
			for(int i=columnCounts[position] - 1;i>=0 ;i--){
				map.put(i + 1, map.get(i) + itemHeight);
			}
			map.put(0, itemHeight);
			columnLayouts.get(position).addView(item_layout, 0);
			// One trailing view is dropped for each prepend. Starting from 0, the first removal
			// comes from this column and sets its flag to -1, so the next prepend here removes
			// from the other column and decrements that column's flag.
			if(columnFlags[position] == -1){
				int secondLastColumnIdx = 1 - position;
				if(columnLayouts.get(secondLastColumnIdx).getChildCount() != 0){
					columnLayouts.get(secondLastColumnIdx).removeViewAt(columnLayouts.get(secondLastColumnIdx).getChildCount() - 1);
					columnFlags[secondLastColumnIdx]--;
				}
			}
			else{
				if(columnLayouts.get(position).getChildCount() != 0){
					columnLayouts.get(position).removeViewAt(columnLayouts.get(position).getChildCount() - 1);
					columnFlags[position]--;
				}
			}
	    	lastColumnIndex[position] = columnCounts[position];
	    	Logger.debug(TAG, "column=" + position + "child view count=" + columnLayouts.get(position).getChildCount());
		}
		else{
			// Column and row come from the retryCount and priority values stored by addThumbnails.
			int position = param.getRetryCount();
			int row = param.getPriority();
			Logger.info(TAG, "getting flow view at column: " + position + " line: " + row);
			FlowView iv_news_pic = (FlowView) columnLayouts.get(position).getChildAt(row)
					.findViewById(R.id.news_pic);
			
			setPlaceholder(iv_news_pic);
			
			if(bitmap != null){
				iv_news_pic.setScaleType(ImageView.ScaleType.FIT_XY);
				iv_news_pic.setImageBitmap(bitmap);
			}
			else if(!TextUtils.isEmpty(iv_news_pic.getLabel())){
				Logger.warn(TAG, "return a null bitmap when " + "UPREFRESH" + ", reload it");
				FinalBitmap.getInstance(Hao123App.appContext).displayFlowImage(iv_news_pic.getLabel(), iv_news_pic);
			}
			
			Logger.warn(TAG, "loaded index: " + allPictures.indexOf(param));
			// indexOf uses equals and gives -1 for an item not in allPictures.
			iv_news_pic.setIndex(allPictures.indexOf(param));
	    	
		}
		
		loadedCount++;
		
		if(initialLoading){
			if(pageSize != 10){
				finish();
			}
			else{
				// Same rounded-up end as in bindData; offset 23 finishes after 30 bitmaps and then
				// sets currentPage to 23 / 10 + 1 = 3, while offset 20 sets it to 2.
				int loadEnd = (pictureList.offset % pageSize == 0 ? pictureList.offset : 
					pictureList.offset - pictureList.offset % pageSize + pageSize);
				if(loadedCount >= loadEnd){
					Logger.warn(TAG, "setting false");
					dataReady = false;
					initialLoading = false;
					refreshableView.reset();
					pageSize = 10;
					//reset current page to the value before destroy
					currentPage = (pictureList.offset % pageSize == 0) ? pictureList.offset / pageSize : 
						pictureList.offset / pageSize + 1;
					
					Logger.error(TAG, "last time total: " + pictureList.offset + " current page: " + currentPage);
				}
			}
		}
		else{
			if(pictureList != null){
				// Records how far the user got: page 2 with 4 loaded gives 24. onPause saves this
				// to the card.
				pictureList.offset = (currentPage * pageSize) + loadedCount;
			}
			Logger.debug(TAG, "state: " + refreshableView.state);
				// Page complete: the page advances only when not refreshing, and loadedCount stays
				// at its value until addThumbnails resets it for the next page.
				if(loadedCount >= pageSize){
					if(refreshableView.state != TryRefreshableView.STATE_REFRESHING){
						Logger.warn(TAG, "not refreshing, page increase...");
						currentPage++;
					}
					Logger.warn(TAG, "setting false");
					dataReady = false;
					refreshableView.reset();
					pageSize = 10;
				}
		}
	}
	
	@Override
	public void finish() {
		FinalBitmap.getInstance(Hao123App.appContext).pause();
		FinalBitmap.getInstance(Hao123App.appContext).flushCache();
		handler.postDelayed(new RefreshDataRunnable(this), 800L);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Any exception during setup leads to finish().
		try{
			super.onCreate(savedInstanceState);

			Logger.info(TAG, "onCreate");
			
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.waterfall_main_layout);
	        
			String title = getIntent().getStringExtra("type");

			setMainTitle(title);
			showOkButton(R.drawable.btn_title_add_selector);
			setActionListener(this);
			
			BackClickListener backClickListener = new BackClickListener(this);
			cancelButton.setOnClickListener(backClickListener);
	        
	        
	        imageLoader = new PicturesController(getApplicationContext(), handler);
	        
	        display = getWindowManager().getDefaultDisplay();
	        // 屏幕宽度除以列数，得到列宽
	        this.columnWidth = display.getWidth() / columnCount + 2;
	        this.columnHeights = new int[columnCount];
	        this.appContext = this;
	        
	        this.columnHeightMaps = new HashMap[columnCount];
	        
	        // Resuming the loader and registering this activity route bitmap results to
	        // onBitmapLoaded.
	        FinalBitmap.getInstance(Hao123App.appContext).resume();
	        FinalBitmap.getInstance(Hao123App.appContext).setUiListener(this);
			
			columnCounts = new int[columnCount];
			lastColumnIndex = new int[columnCount];
			columnOffsets = new int[columnCount];
			columnFlags = new int[columnCount];
			for (int i = 0; i < columnCount; i++) {
				columnCounts[i] = -1;
				lastColumnIndex[i] = -1;
				this.columnHeightMaps[i] = new HashMap<Integer, Integer>();
			}
			
			//initialize flags
			dataReady = false;
			backPressed = false;
			
			// The lists must exist before initViews and bindData, which return early or finish
			// when they are null.
			allPictures = new ArrayList();
			shownPictures = new ArrayList();
			
			initViews();
			
			card = (CardInfo) getIntent().getSerializableExtra("card");
			
			query = getIntent().getStringExtra("query");
			
			// Data counts as current only if matchesDate accepts today's date in yyyyMMdd form.
			// Stale data clears the caches and queries at a random offset within totalNumber; with
			// no network a dialog is shown and message 4 is sent instead.
			if(card == null || StringUtils.isEmpty(card.getSpecificData())){
				PictureSet picSet = (PictureSet) getIntent().getSerializableExtra("pictures");
				if(picSet != null){
					Logger.debug(TAG, "pictures are ready");
					
					if(picSet.matchesDate(new SimpleDateFormat("yyyyMMdd").format(new Date()))){
						Logger.debug(TAG, "data is available");
						bindData(picSet);
					}
					else{
						if(!NetworkClient.isNetworkAvailable(Hao123App.appContext)){
							MessageUtils.showNetworkDialog(this);
							handler.sendMessage(handler.obtainMessage(4));
							return;
						}
						clearCaches();
						Logger.warn(TAG, "out of date");
						imageLoader.queryPictures(query, PicturesController.randomOffset(picSet.totalNumber) + "");
					}
				}
				else{
					Logger.debug(TAG, "pictures are NOT ready, query: " + query);
					if(!NetworkClient.isNetworkAvailable(Hao123App.appContext)){
						MessageUtils.showNetworkDialog(this);
						handler.sendMessage(handler.obtainMessage(4));
						return;
					}
					imageLoader.queryPictures(query, "0");
				}
			}
			else{
				Logger.debug(TAG, "using pictures cache");
				PictureSet localPics = (PictureSet)SerializeUtil.deserialize(card.getSpecificData());
				// A card payload that cannot be deserialized falls back to a fresh query at offset
				// 0.
				if(localPics == null){
					//local object has been corrupted.
					Logger.error(TAG, "Serial UID is mixed...");
					imageLoader.queryPictures(query, "0");
					return;
				}
				if(localPics.matchesDate(new SimpleDateFormat("yyyyMMdd").format(new Date()))){
					Logger.debug(TAG, "data is available");
					bindData(localPics);
				}
				else{
					//out of date
					Logger.warn(TAG, "out of date");
					if(!NetworkClient.isNetworkAvailable(Hao123App.appContext)){
						MessageUtils.showNetworkDialog(this);
						handler.sendMessage(handler.obtainMessage(4));
						return;
					}
					clearCaches();
					imageLoader.queryPictures(query, PicturesController.randomOffset(localPics.totalNumber) + "");
				}
			}
	        
		}
		catch(Exception e){
			Logger.error(TAG, "Fatal error...");
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Nulling the static lists makes bindData and onBitmapLoaded return early for any
		// callbacks that arrive later.
		Logger.info(TAG, "onDestroy");
		dataReady = false;
		backPressed = false;
		if(allPictures != null){
			allPictures.clear();
			allPictures = null;
		}
		if(shownPictures != null){
			shownPictures.clear();
			shownPictures = null;
		}
		for(int i=0;i<columnCount;i++){
			for(int j=0; j<columnLayouts.get(i).getChildCount(); j++){
				FlowView flowView = (FlowView)columnLayouts.get(i).getChildAt(j).findViewById(R.id.news_pic);
				flowView.logBitmapInfo();
			}
			columnLayouts.get(i).removeAllViews();
		}
		waterfallContainer.removeAllViews();
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
           case KeyEvent.KEYCODE_BACK:
              // backPressed decides in onPause whether the list position is saved to the card.
              backPressed = true;
              break;
		}
        // Only the first back key event reaches the superclass; later ones return false.
        if(keyCode != KeyEvent.KEYCODE_BACK){
        	return super.onKeyDown(keyCode, event);
        }
        if(!keyHandled){
    		keyHandled = true;
    		return super.onKeyDown(keyCode, event);
    	}
        return false;
    }

	@Override
	protected void onPause() {
		Logger.info(TAG, "onPause");
		super.onPause();
		// When back was not pressed, simulateActionUp is sent to the refreshable view. When it
		// was, the offset is capped at 100 and saved through updateCard.
		if(refreshableView != null && !backPressed){
        	Logger.warn(TAG, "simulate action up");
        	refreshableView.simulateActionUp();
        }
		else{
			if(pictureList != null){
	    		if(pictureList.offset > 100){
	    			pictureList.offset = 100;
	    		}
				updateCard(pictureList);
			}
		}
	}

	@Override
	protected void onResume() {
		Logger.info(TAG, "onResume");
		super.onResume();
		// Cleared so that a later pause without a back press takes the simulateActionUp path.
		backPressed = false;
		FinalBitmap.getInstance(Hao123App.appContext).resume();
	}

	@Override
	protected void onStart() {
		Logger.info(TAG, "onStart");
		super.onStart();
	}

	@Override
	protected void onStop() {
		Logger.info(TAG, "onStop");
		super.onStop();
	}

	private void superFinish() {
		super.finish();
	}
}
