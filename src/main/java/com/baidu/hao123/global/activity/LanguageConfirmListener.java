/*
 * Applies the chosen language on confirm: sets the locale from currentLanguage, recycles all
 * cards, closes the settings screen, clears cached news, re-enables PicturesController and starts
 * CardMainActivity.
 */
package com.baidu.hao123.global.activity;

import android.content.Intent;
import android.view.View;

import com.baidu.hao123.global.controller.PicturesController;
import com.baidu.hao123.global.util.LocaleUtil;
import com.baidu.hao123.global.view.card.CardFactory;

final class LanguageConfirmListener implements View.OnClickListener {
	
	final SettingLanguageActivity activity;
	
	LanguageConfirmListener(SettingLanguageActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View v) {
		LocaleUtil.setLocale(LocaleUtil.toLocale(activity.currentLanguage));
		CardFactory.recycleAll();
		activity.finish();
		NewsActivity.clearCachedNews();
		PicturesController.enabled = true;
		Intent intent = new Intent();
		intent.setClass(activity, CardMainActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing CardMainActivity in the
		// task instead of stacking another copy on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}
}
