/*
 * Feeds the engine-selection popup list with the engines other than the one configured in
 * AppConfig. Each getView call rebuilds the titles, icons and engines arrays from the current
 * engine. It then binds the entry at position and stores that entry's SearchEngine as the row's
 * tag, which SearchEngineClickListener reads on click. Items have no data objects or ids, so the
 * tag is the only link from a row to its engine.
 */
package com.baidu.hao123.global.view.searchbar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.hao123.global.R;
import com.baidu.hao123.global.config.AppConfig;
import com.baidu.hao123.global.model.SearchEngine;

/**
 * The adapter for SearchEngine dlg menu
 *
 */

final class SearchEngineAdapter extends BaseAdapter {
	
	/**
	 * Titles
	 */
	int[] titles = new int[] {
		R.string.se_google, R.string.se_bing, R.string.se_yahoo
	};
	
	/**
	 * Icons
	 */
	int[] icons = new int[] {
		R.drawable.se_google_icon, 
		R.drawable.se_bing_icon, 
		R.drawable.se_yahoo_icon
	};
	
	/**
	 * associated SearchEngine enums
	 */
	SearchEngine[] engines = new SearchEngine[] {
		SearchEngine.GOOGLE, SearchEngine.BING, 
		SearchEngine.YAHOO
	};

	@Override
	public final int getCount() {
		// The count is fixed at 2 to match the rebuilt arrays. If the configured engine is none of
		// the three, the arrays keep their 3 initial entries and only the first two rows are
		// shown.
		return 2;
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}
	
	TextView titleView;
	ImageView iconView;
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// This uses the static inflater that SearchEnginePopup.toggle sets before it creates
			// this adapter.
			view = SearchEnginePopup.inflater.inflate(R.layout.se_menu_item, null);
		}
		
		//reload titles, leaving out the engine in use
		SearchEngine engine = AppConfig.getInstance().getSearchEngine();
		// For example, with BING configured, position 0 becomes GOOGLE and position 1 becomes
		// YAHOO.
		if (engine == SearchEngine.GOOGLE) {
			titles = new int[] {
					R.string.se_bing, R.string.se_yahoo
				};
			icons = new int[] {
					R.drawable.se_bing_icon, 
					R.drawable.se_yahoo_icon
				};
			engines = new SearchEngine[] {
					SearchEngine.BING, 
					SearchEngine.YAHOO
				};
		} else if (engine == SearchEngine.BING) {
			titles = new int[] {
					R.string.se_google, R.string.se_yahoo
				};
			icons = new int[] {
					R.drawable.se_google_icon, 
					R.drawable.se_yahoo_icon
				};
			engines = new SearchEngine[] {
					SearchEngine.GOOGLE, 
					SearchEngine.YAHOO
				};
		} else if (engine == SearchEngine.YAHOO) {
			titles = new int[] {
					R.string.se_google, R.string.se_bing
				};
			icons = new int[] {
					R.drawable.se_google_icon, 
					R.drawable.se_bing_icon
				};
			engines = new SearchEngine[] {
					SearchEngine.GOOGLE, 
					SearchEngine.BING
				};
		}
		
		//set title
		titleView = (TextView) view.findViewById(R.id.txt_title);
		titleView.setText(titles[position]);
		
		//icon
		iconView = (ImageView) view.findViewById(R.id.img_ico);
		iconView.setImageResource(icons[position]);
		
		//tag
		view.setTag(engines[position]);
		
		//return view
		return view;
	}

}
