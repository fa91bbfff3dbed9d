/*
 * Backs the language list of SettingLanguageActivity by reading the activity's languageItems
 * directly, so changes the activity makes show after notifyDataSetChanged. Each item is a Map
 * whose "name" entry becomes the row title and whose Boolean "check" entry picks the selected or
 * normal radio image. Rows are recycled through a LanguageViewHolder stored as the view's tag.
 */
package com.baidu.hao123.global.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.hao123.global.R;

import java.util.Map;

public final class LanguageAdapter extends BaseAdapter {
	
	final SettingLanguageActivity activity;
	private LayoutInflater inflater;
	
	public LanguageAdapter(SettingLanguageActivity activity, Context context) {
		super();
		this.activity = activity;
		inflater = LayoutInflater.from(context);
	}
	
	public final int getCount() {
		return activity.languageItems.size();
	}
	
	public final Object getItem(int position) {
		return activity.languageItems.get(position);
	}
	
	/**
	 * The position doubles as the id.
	 */
	public final long getItemId(int id) {
		return id;
	}
	
	public final View getView(int position, View convertView, ViewGroup parent) {
		LanguageViewHolder holder = null;
		
		// A new row is inflated and its two child views looked up once; a recycled row reuses the
		// holder from its tag, so findViewById is not repeated.
		if (convertView == null) {
			holder = new LanguageViewHolder();
			convertView = inflater.inflate(R.layout.lang_item, null);
			holder.nameView = (TextView) convertView
			        .findViewById(R.id.txt_lang_title);
			holder.checkView = (ImageView) convertView
			        .findViewById(R.id.img_check);
			
			convertView.setTag(holder);
		}
		else {
			holder = (LanguageViewHolder) convertView.getTag();
		}
		
		holder.nameView.setText((String) ((Map) activity.languageItems
		        .get(position)).get("name"));
		
		// The cast unboxes the "check" entry, so every item must carry one; a missing entry would
		// throw here.
		if ((Boolean) ((Map) activity.languageItems.get(position)).get("check")) {
			holder.checkView.setImageResource(R.drawable.radio_selected);
		}
		else {
			holder.checkView.setImageResource(R.drawable.radio_normal);
		}
		
		return convertView;
	}
}
