package com.baidu.hao123.global.view.searchbar;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.R;
import com.baidu.hao123.global.util.BitmapUtils;
import com.baidu.hao123.global.util.ScreenUtil;

/**
 * Popup window for search engine selection
 * 
 */

public final class SearchEnginePopup {
	
	/**
	 * Popup for selection
	 */
	static PopupWindow popupWindow = null;
	
	/**
	 * Inflater for selection layout
	 */
	static LayoutInflater inflater;
	
	/**
	 * Show or hide the popup window
	 * 
	 * @param context context used to inflate the menu
	 */
	public static void toggle(Context context, Button logoBtn, SearchEngineCallback callback) {
		// A showing popup is dismissed; otherwise a new popup and adapter are built on every call.
		// The inflater is kept in a static field because SearchEngineAdapter inflates its rows
		// through it. The popup drops down shifted 2dp left and 2dp up from the logo.
		try {
			//toggle
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.setFocusable(false);
				popupWindow.dismiss();
			} else {
				//inflater
				inflater = LayoutInflater.from(context);
				
				//resource
				Resources resource = context.getResources();
				
				//create view
				View popupView = inflater.inflate(R.layout.se_menu, null);
				ListView list = (ListView) popupView.findViewById(R.id.lv_menu);
				
				//use adapter
				SearchEngineAdapter adapter = new SearchEngineAdapter();
				// The adapter reads SearchEnginePopup.inflater, assigned above, when the list asks
				// for rows.
				list.setAdapter(adapter);
				
				//popup on selecting
				list.setOnItemClickListener(new SearchEngineClickListener(logoBtn, callback));
				
				//create popup window
				popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				
				//set the dlg_menu width
				popupWindow.setWidth(resource.getDimensionPixelSize(R.dimen.dlg_searchengine_width));
				
				//set the background
				popupWindow.setBackgroundDrawable(BitmapUtils.getDrawableById(Hao123App.appContext.getResources(), R.drawable.bg_menu_dlg));
				
				//touchable outside
				popupWindow.setOutsideTouchable(true);
				
				//show
				popupWindow.showAsDropDown(logoBtn, 
						((int)ScreenUtil.dpToPx(2)) * -1 , 
						((int)ScreenUtil.dpToPx(2)) * -1);
				
				//set the focus
				popupWindow.setFocusable(true);
				
				//set touchable
				popupWindow.setTouchable(true);
				
				//update
				popupWindow.update();
				
			}
		} catch (Exception e) {
			// Exceptions are printed and swallowed, so callers get no signal that the toggle
			// failed.
			e.printStackTrace();
		}
	}

}
