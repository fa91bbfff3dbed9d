/*
 * Settings screen whose rows open the language, download, feedback and about screens, open the
 * store, check for updates, or toggle incognito mode. The incognito state lives in the static
 * Hao123App.incognitoMode. Every toggle persists it through AppConfig and keeps the SlipSwitch in
 * step. onCreate shows the current language's name and builds a MainController with a handler
 * bound to this activity.
 */
package com.baidu.hao123.global.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.R;
import com.baidu.hao123.global.config.AppConfig;
import com.baidu.hao123.global.controller.MainController;
import com.baidu.hao123.global.download.DownloadManagerActivity;
import com.baidu.hao123.global.model.Language;
import com.baidu.hao123.global.model.AppVersion;
import com.baidu.hao123.global.update.UpdateChecker;
import com.baidu.hao123.global.util.LocaleUtil;
import com.baidu.hao123.global.util.MessageUtils;
import com.baidu.hao123.global.util.SystemUtil;
import com.baidu.hao123.global.view.RefreshCompleteListener;
import com.baidu.hao123.global.view.SlipSwitch;

public class SettingActivity extends BaseActivity implements View.OnClickListener, RefreshCompleteListener{
	
	/**
	 * Static field, replaced on each onCreate with a controller whose SettingHandler wraps the
	 * newest instance.
	 */
	public static MainController languageManager;

	private SlipSwitch chooseHistoryMode;

	private TextView tvSettingLanguageCur;

	/**
	 * Runs the update checker when there is no version info, when force is set, or when the
	 * version has not been ignored. Any exception is printed and swallowed.
	 */
	static void checkUpdate(SettingActivity activity, AppVersion info, Boolean force) {
		try {
			if (info == null || force || !AppConfig.getInstance().isVersionIgnored(info.version)) {
				new UpdateChecker(info, activity, force).checkUpdate();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 换模式
	 */
	private void changeIncognitoMode() {
		// The global flag is flipped first, so the value saved, the toast and the switch state all
		// show the new mode.
		Hao123App.incognitoMode = !Hao123App.incognitoMode;
		AppConfig.getInstance().setIncognitoMode(Hao123App.incognitoMode);
		MessageUtils.showToastRes((Hao123App.incognitoMode) ? R.string.enable_incognito_mode_msg
				: R.string.disable_incognito_mode_msg);
		chooseHistoryMode.setChecked(Hao123App.incognitoMode);
	}

	@Override
	public final void onRefreshComplete() {
		changeIncognitoMode();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.setting_language:
			startActivity(new Intent(SettingActivity.this,
					SettingLanguageActivity.class));
			break;
		case R.id.setting_rankme:
			SystemUtil.openMarket(this.getApplicationContext());
			break;
		case R.id.setting_download:
			Intent intent = new Intent(Hao123App.appContext, DownloadManagerActivity.class); 
			startActivity(intent);                      // 下载列表
			break;
		case R.id.setting_incognito:
			changeIncognitoMode();
			break;
		case R.id.setting_check_update:
			UpdateChecker.showCheckUpdateDialog(SettingActivity.this);
			break;
		case R.id.setting_feedback:
			Intent feedbackIntent = new Intent(SettingActivity.this,
					FeedbackActivity.class);
			startActivity(feedbackIntent);
			break;
		case R.id.setting_aboutus:
			Intent aboutIntent = new Intent(SettingActivity.this,
					AboutActivity.class);
			startActivity(aboutIntent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_1);

		setMainTitle(getString(R.string.setting_title));
		showCancelButton();

		View languageLayout = findViewById(R.id.setting_language);
		View ratemeLayout = findViewById(R.id.setting_rankme);
		View downloadLayout = findViewById(R.id.setting_download);
		View incognitoLayout = findViewById(R.id.setting_incognito);
		View checkUpdateLayout = findViewById(R.id.setting_check_update);
		View feedbackLayout = findViewById(R.id.setting_feedback);
		View aboutUsLayout = findViewById(R.id.setting_aboutus);

		// The switch starts from the global incognito flag, so it matches the mode set in
		// AppConfig.
		chooseHistoryMode = (SlipSwitch) findViewById(R.id.chooseHistoryMode);// 选择模式
		chooseHistoryMode.setListener(this);
		chooseHistoryMode.setChecked(Hao123App.incognitoMode);
		
		languageLayout.setOnClickListener(this);
		ratemeLayout.setOnClickListener(this);
		downloadLayout.setOnClickListener(this);
		incognitoLayout.setOnClickListener(this);
		checkUpdateLayout.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		aboutUsLayout.setOnClickListener(this);
		
		this.tvSettingLanguageCur = (TextView) this.findViewById(R.id.setting_language_current);
		Language lang = LocaleUtil.getCurrentLanguage();
		// Maps the current language to its display name. Any language not listed here shows the
		// English name.
		String sLang;
		if (lang == Language.PORTUGUESE) {
			sLang = Hao123App.appContext.getString(R.string.lang_portugues);
		} else if (lang == Language.INDONESIAN) {
			sLang = Hao123App.appContext.getString(R.string.lang_indonesian);
		}else if (lang == Language.THAI) {
			sLang = Hao123App.appContext.getString(R.string.lang_thai);
		}else if (lang == Language.JAPANESE) {
			sLang = Hao123App.appContext.getString(R.string.lang_japanese);
		}else if (lang == Language.ENGLISH_INDIA) {
			sLang = Hao123App.appContext.getString(R.string.lang_english_india);
		}else if (lang == Language.Arabic) {
			sLang = Hao123App.appContext.getString(R.string.lang_arabic);
		}
		else {
			sLang = Hao123App.appContext.getString(R.string.lang_english);
		}
		this.tvSettingLanguageCur.setText(sLang);

		languageManager = new MainController(getApplicationContext(),
				new SettingHandler(SettingActivity.this));
	}

}
