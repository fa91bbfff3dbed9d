/*
 * Handles a pick in the engine popup. It closes and forgets the shared popup, saves the engine
 * taken from the row's tag to AppConfig, updates the logo button's background and text, then
 * notifies the optional callback.
 */
package com.baidu.hao123.global.view.searchbar;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.hao123.global.R;
import com.baidu.hao123.global.config.AppConfig;
import com.baidu.hao123.global.model.SearchEngine;

/**
 * Select search engine
 *
 */
final class SearchEngineClickListener implements AdapterView.OnItemClickListener {
	private final Button logoButton;
	private final SearchEngineCallback callback;

	/**
	 * @param logoButton the logo for the search
	 */
	SearchEngineClickListener(Button logoButton, SearchEngineCallback callback) {
		this.logoButton = logoButton;
		this.callback = callback;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		//close popup
		SearchEnginePopup.popupWindow.dismiss();
		// Nulling the shared field lets the next toggle treat the popup as closed and build a new
		// one.
		SearchEnginePopup.popupWindow = null;
		
		//update logo
		SearchEngine engine = (SearchEngine) view.getTag();
		//set the search engine id
		AppConfig.getInstance().setSearchEngine(engine);
		
		//assign logo
		int logoRes = R.drawable.btn_se_google_selector;
		// GOOGLE's selector is also the starting value, so an engine outside the three keeps that
		// background.
		if (engine == SearchEngine.GOOGLE) {
			logoRes = R.drawable.btn_se_google_selector;
		} else if (engine == SearchEngine.BING) {
			logoRes = R.drawable.btn_se_bing_selector;
		} else if (engine == SearchEngine.YAHOO) {
			logoRes = R.drawable.btn_se_yahoo_selector;
		}
		
		//set logo
		logoButton.setBackgroundResource(logoRes);
		// The text is copied from the clicked row's title, which the adapter set from the same
		// engine as the tag.
		logoButton.setText(((TextView) view.findViewById(R.id.txt_title)).getText());
		
		//follow on
		if (callback != null) {
			callback.onEngineSelected();
		}
	}
}
