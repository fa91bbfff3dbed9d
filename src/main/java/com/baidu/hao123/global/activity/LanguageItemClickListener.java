/*
 * Handles a tap on a language row: records that row's language in currentLanguage and, if the row
 * is not already checked, re-marks every item through markCurrentLanguage and refreshes the
 * adapter.
 */
package com.baidu.hao123.global.activity;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.hao123.global.model.Language;
import com.baidu.hao123.global.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

final class LanguageItemClickListener implements
        AdapterView.OnItemClickListener {
	
	final SettingLanguageActivity activity;
	
	LanguageItemClickListener(SettingLanguageActivity activity) {
		this.activity = activity;
	}
	
	public final void onItemClick(AdapterView av, View v, int position, long id) {
		// The "lang" entry holds an ordinal as text; ENGLISH's ordinal is passed to
		// StringUtils.toInt as the fallback value.
		activity.currentLanguage = Language.values()[StringUtils.toInt(
		        ((Map) activity.languageItems.get(position)).get("lang")
		                .toString(), Language.ENGLISH.ordinal())];
		
		// Tapping the row that is already checked skips the re-marking and redraw.
		if (!(Boolean) ((Map) activity.languageItems.get(position)).get("check")) {
			for (int i = 0; i < activity.languageItems.size(); i++) {
				HashMap map = (HashMap) activity.languageItems.get(i);
				activity.markCurrentLanguage(map);
				activity.languageItems.set(i, map);
			}
			
			activity.languageAdapter.notifyDataSetChanged();
		}
	}
}
