package com.baidu.hao123.global.view.searchbar;

/**
 * Call back for SearchEngine dlg menu
 *
 */

public interface SearchEngineCallback {
	/**
	 * Called after the chosen engine is saved and the logo updated.
	 */
	public void onEngineSelected();
}
