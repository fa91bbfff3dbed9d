/*
 * A folder list whose rows are FolderDownloadItem views instead of plain FolderItemView rows. It
 * adds setItemProgress to push a per-row progress value to one row by its position.
 */
package com.baidu.hao123.global.download;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.hao123.global.util.ScreenUtil;

public class BdDownloadFolderCtrl extends BdFolderCtrl {

	/**
	 * Read once when the class loads, so itemHeight keeps the density seen at that moment.
	 */
	static float density = ScreenUtil.getDensity();
	
	/**
	 * 46 dp rounded to pixels; at density 1.5 this is 69.
	 */
	static final int itemHeight = Math.round(46 * density);

	public BdDownloadFolderCtrl(Context context) {
		this(context, null);
	}

	public BdDownloadFolderCtrl(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BdDownloadFolderCtrl( Context context, AttributeSet attrs, int defStyle ) {
		super( context, attrs, defStyle );
	}
	
	/**
	 * The index must name an existing row, since getItem returns null past the end and the call on
	 * it would then throw.
	 */
	public final void setItemProgress( int index, int progress ) {
		FolderDownloadItem item = (FolderDownloadItem) getItem(index); 
		item.setProgress( progress );
	}
	
	@Override
	public final void addFolderItem( String path, View icon, int index, int type ) {
		FolderDownloadItem item = new FolderDownloadItem( this, getContext() );
		item.setup( path, icon, index, type );
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( 
				LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT );
		
		// Rows fill the width and wrap their height, and addItemView renumbers every row's index.
		addItemView( item, layoutParams );
	}

}
