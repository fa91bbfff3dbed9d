/*
 * A vertical scrolling list of FolderItemView rows held in a single linear container, as
 * ScrollView allows only one direct child. Adding a row renumbers every row's index field to its
 * position. Scrolling recomputes selectedIndex from the rows' heights. Subclasses override
 * addFolderItem to change the row type, and appendItem and addItemView route through it.
 */
package com.baidu.hao123.global.download;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class BdFolderCtrl extends BdScrollWidget {

	/**
	 * The only direct child of the scroll view; all rows live here.
	 */
	BdLinearWidget container;

	int visibleStart;
	// 以起始位置作为索引判断当前条目
	private int selectedIndex;

	public BdFolderCtrl(Context context) {
		this(context, null);
	}

	public BdFolderCtrl(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BdFolderCtrl( Context context, AttributeSet attrs, int defStyle ) {
		super( context, attrs, defStyle );

		container = new BdLinearWidget(context);
		container.setOrientation(LinearLayout.VERTICAL);

		setScrollBarStyle( View.SCROLLBARS_OUTSIDE_OVERLAY );

		addView(container);
	}

	// Runs the background task for the item at the given index, if it exists.
	void startItemTask(int index) {
		// Only the upper bound is checked; for an index past the end no task starts.
		if(index < container.getChildCount()) {
			new FolderItemTask(this, getContext(), index).execute(new String[0]);
		}
	}

	/**
	 * Returns null for an index at or beyond the row count.
	 */
	public final FolderItemView getItem(int index) {
		if(index < container.getChildCount()) {
			return (FolderItemView)container.getChildAt(index);
		}
		return null;
	}
	
	public final void addItemView(FolderItemView view, LinearLayout.LayoutParams params) {
		// Position -1 appends at the end.
		container.addView(view, -1, params);
		int counts = container.getChildCount();
		// Renumbering every row keeps each index equal to its container position.
		for(int i=0; i<counts; i++) {
			FolderItemView itemView = (FolderItemView)container.getChildAt(i);
			itemView.index = i;
		}
	}

	public void addFolderItem( String path, View icon, int index, int type ) {
		FolderItemView item = new FolderItemView( this, getContext() );
		item.setup( path, icon, index, type );

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( 
				LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT );

		addItemView(item, layoutParams);
	}

	/**
	 * Delegates so a subclass's addFolderItem override decides the row type.
	 */
	public final void appendItem(String path, View icon, int index, int type) {
		addFolderItem(path, icon, index, type);
	}

	@Override
	protected void onScrollChanged( int left, int top, int oldLeft, int oldTop ) {
		// 滚动位置改变
		super.onScrollChanged( left, top, oldLeft, oldTop );

		// The first row whose running bottom edge reaches the scroll offset is chosen. With rows
		// 69 pixels tall and top 100, row 0 ends at 69 and row 1 at 138, so selectedIndex becomes
		// 1.
		if ( top != 0 ) {
			int acHeight = 0;
			int counts = container.getChildCount();
			for(int i = 0; i<counts; i++) {
				// If the offset lies past all rows, the loop ends without a match and
				// selectedIndex keeps its earlier value.
				acHeight += container.getChildAt(i).getHeight();
				if ( acHeight >= top ) {
					selectedIndex = i;
					break;
				}
			}
		} else {
			selectedIndex = 0;
		}

	}



}
