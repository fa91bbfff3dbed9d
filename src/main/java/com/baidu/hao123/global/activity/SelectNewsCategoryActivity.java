/*
 * Lets the user choose news categories from the names and icons in AppConfig, with rows checked
 * when their index is in the saved selection for the current language. The OK button turns the
 * selected indexes into a string. If that string differs from the saved one, it is stored in the
 * cache and returned as the "cur_news_category" result; otherwise the screen just closes.
 */
package com.baidu.hao123.global.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.baidu.hao123.global.R;
import com.baidu.hao123.global.config.AppConfig;
import com.baidu.hao123.global.util.LocaleUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class SelectNewsCategoryActivity extends BaseActivity implements ActionCallback {
	
	private ListView categoryList;
	
	// data objects
	ArrayList categoryItems;
	
	private NewsCategoryAdapter categoryAdapter;
	
	LayoutInflater layoutInflater;
	
	String[] categoryNames;
	
	TypedArray categoryIcons;
	
	// the indexes of selected categories
	ArrayList selectedIndexes;
	
	String savedCategories;
	
	@Override
	public final void invoke() {
		// Writes each selected index followed by "_div_end_", so indexes 0 and 3 become
		// "0_div_end_3_div_end_". The order follows selectedIndexes, so the same set in a
		// different order counts as a change.
		StringBuilder sb = new StringBuilder();
		Iterator iter = this.selectedIndexes.iterator();
		while (iter.hasNext()) {
			sb.append(((Integer)(iter.next())).intValue());
			sb.append("_div_end_");
		}
		
		String savedCate = sb.toString();
		// When nothing changed, the screen finishes without setting a result.
		if (savedCategories.equals(savedCate) ) {
			finish();
		} else {
			AppConfig.getInstance().saveNewsCategoryCache(LocaleUtil.getCurrentLanguage(),
					savedCate);
			Intent data = new Intent();
			data.putExtra("cur_news_category", savedCate);
			setResult(RESULT_OK, data);
			
			finish();
		}
	}

	@Override
	protected final void showDefaultOkButton() {
		showCancelButton();
		
		ImageButton button = (ImageButton) findViewById(R.id.btn_ok);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new NewsCategoryConfirmListener(this));
	}

	@Override
	protected final void showCancelButton() {
		ImageButton button = (ImageButton) findViewById(R.id.btn_cancel);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new NewsCategoryCloseListener(this));
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newscategory);
		this.layoutInflater = getLayoutInflater();
		setMainTitle(getString(R.string.quickdial_add_title));
		showDefaultOkButton();
		
		AppConfig.getInstance();
		String[] categoryNames = AppConfig.getNewsCategories(); 
		this.categoryNames = categoryNames;
		AppConfig.getInstance();
		this.categoryIcons = AppConfig.getNewsCategoryIcons();
		this.savedCategories = AppConfig.getInstance().getNewsCategoryString(LocaleUtil.getCurrentLanguage());
		AppConfig.getInstance();
		this.selectedIndexes = 
			AppConfig.parseIntList(this.savedCategories);

		this.categoryItems = new ArrayList(categoryNames.length);
		
		for (int i = 0; i < categoryNames.length; i++) {
			NewsCategoryItem item = new NewsCategoryItem();
			item.title = categoryNames[i];
			// An icon index with no resource gives 0.
			item.iconRes = this.categoryIcons.getResourceId(i, 0);
			// A row starts checked only if its position appears among the parsed saved indexes.
			if (this.selectedIndexes.contains(new Integer(i))) {
				item.checked = true;
			}
			
			this.categoryItems.add(item);
		}
		
		// Makes this activity the action callback, whose invoke saves the selection.
		actionListener = this;
		
		categoryList = (ListView)this.findViewById(R.id.category_list);
		this.categoryAdapter = new NewsCategoryAdapter(this);
		categoryList.setAdapter(this.categoryAdapter);
		categoryList.setOnItemClickListener(new NewsCategoryItemClickListener(this));
	}
}
