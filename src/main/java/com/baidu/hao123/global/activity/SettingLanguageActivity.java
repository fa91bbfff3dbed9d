/*
 * Shows a checked list of seven languages and tracks the user's pick in currentLanguage. On OK, a
 * pick that differs from LocaleUtil's current language opens a confirm dialog naming both
 * languages; otherwise the screen closes. Each list entry is a map with "name", "lang" (an enum
 * ordinal) and "check".
 */
package com.baidu.hao123.global.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.baidu.hao123.global.R;
import com.baidu.hao123.global.model.Language;
import com.baidu.hao123.global.util.CustomDialog;
import com.baidu.hao123.global.util.LocaleUtil;
import com.baidu.hao123.global.util.ResourceUtil;
import com.baidu.hao123.global.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SettingLanguageActivity extends BaseActivity implements ActionCallback{
	
	/**
	 * Holds the language picked on this screen. It starts as the app's current language in
	 * onCreate, and invoke compares it with LocaleUtil.
	 */
	Language currentLanguage = Language.ENGLISH;
	
	// data objects
	ArrayList languageItems;
	
	LanguageAdapter languageAdapter;

	private ListView languageList;
	
	/**
	 * Reads "lang" through toString and uses English's ordinal when the value does not parse.
	 * "check" is true only for the entry that matches currentLanguage.
	 */
	void markCurrentLanguage(Map item) {
		int lang = StringUtils.toInt(item.get("lang").toString(), Language.ENGLISH.ordinal());

		if (lang == this.currentLanguage.ordinal()) {
			item.put("check", true);
		} else {
			item.put("check", false);
		}
	}

	@Override
	public final void invoke() {
		// Example: the app is in English and Thai is picked, so the dialog names English first and
		// Thai second. The yes button goes to LanguageConfirmListener.
		if (this.currentLanguage != LocaleUtil.getCurrentLanguage()) {
			CustomDialog alert = new CustomDialog(this);
			alert.setButtons(R.string.dlg_common_notice, -1, R.string.btn_yes,
				new LanguageConfirmListener(this), R.string.btn_no, null);
			String system_name = "";
			String current_name = "";
			// Looks up the display names by comparing each entry's ordinal with the app's language
			// and with the picked one.
			for (int i = 0; i < languageItems.size(); i++) {
				Map map = (HashMap)languageItems.get(i);
				int curlang = ((Integer)map.get("lang")).intValue();
				if (curlang == LocaleUtil.getCurrentLanguage().ordinal()) {
					system_name = (String)map.get("name");
				} else if (curlang == this.currentLanguage.ordinal()) {
					current_name = (String)map.get("name");
				}
			}
			// The first format argument is the app's current language name and the second is the
			// picked language name.
			alert.setMessage(String.format(ResourceUtil.getString(R.string.swtich_language_msg), system_name, current_name));
		} else {
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_language);
		setMainTitle(getString(R.string.lang_title));
		showDefaultOkButton();
		
		// Makes this activity the action callback, so invoke handles the OK button.
		actionListener = this;
		
		languageList = (ListView)this.findViewById(R.id.lang_list);
		languageList.setOnItemClickListener(new LanguageItemClickListener(this));
		
		Language lang = LocaleUtil.getCurrentLanguage();
		this.currentLanguage = lang;
		
		// The entries are added in list order: English, English (India), Portuguese, Indonesian,
		// Thai, Japanese, Arabic. Each is checked against currentLanguage as it is built.
		this.languageItems = new ArrayList();
		Map itemMap = new HashMap();
		itemMap.put("name", getString(R.string.lang_english));
		itemMap.put("lang", Language.ENGLISH.ordinal());
		markCurrentLanguage(itemMap);
		this.languageItems.add(itemMap);
		
		itemMap = new HashMap();
		itemMap.put("name", getString(R.string.lang_english_india));
		itemMap.put("lang", Language.ENGLISH_INDIA.ordinal());
		markCurrentLanguage(itemMap);
		this.languageItems.add(itemMap);
		
		itemMap = new HashMap();
		itemMap.put("name", getString(R.string.lang_portugues));
		itemMap.put("lang", Language.PORTUGUESE.ordinal());
		markCurrentLanguage(itemMap);
		this.languageItems.add(itemMap);
		
		itemMap = new HashMap();
		itemMap.put("name", getString(R.string.lang_indonesian));
		itemMap.put("lang",Language.INDONESIAN.ordinal());
		markCurrentLanguage(itemMap);
		this.languageItems.add(itemMap);
		
		itemMap = new HashMap();
		itemMap.put("name", getString(R.string.lang_thai));
		itemMap.put("lang",Language.THAI.ordinal());
		markCurrentLanguage(itemMap);
		this.languageItems.add(itemMap);
		
		itemMap = new HashMap();
		itemMap.put("name", getString(R.string.lang_japanese));
		itemMap.put("lang",Language.JAPANESE.ordinal());
		markCurrentLanguage(itemMap);
		this.languageItems.add(itemMap);
		
		itemMap = new HashMap();
		itemMap.put("name", getString(R.string.lang_arabic));
		itemMap.put("lang", Language.Arabic.ordinal());
		markCurrentLanguage(itemMap);
		this.languageItems.add(itemMap);
		this.languageAdapter = new LanguageAdapter(this,activity);
		languageList.setAdapter(this.languageAdapter);
		
	}
}
