/*
 * Adapts the subscribed city list to rows that show each city's name with a checked or unchecked
 * mark, colour and background. Rows are recycled through a CityViewHolder kept in the view's tag.
 * The list is held by reference, so toggles made by the click listeners appear after
 * notifyDataSetChanged.
 */
package com.baidu.hao123.global.subscription;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.hao123.global.R;
import com.baidu.hao123.global.util.LocationInfo;

import java.util.ArrayList;

public final class CityListAdapter extends BaseAdapter {
	
	ArrayList cities;
	LayoutInflater inflater;
	int normalColor;
	int selectedColor;
	
	
	/**
	 * Colours are resolved once; every list element must be a LocationInfo, or getView throws
	 * ClassCastException.
	 */
	public CityListAdapter(Activity activity, ArrayList cities){
		this.cities = cities;
		
		inflater = activity.getLayoutInflater();
		
		normalColor = activity.getResources().getColor(R.color.sub_right_text_color_normal);
		selectedColor = activity.getResources().getColor(R.color.sub_right_text_color_sel);
	}
	
	public int getCount() {
		return cities.size();
	}

	public Object getItem(int position) {
		return cities.get(position);
	}

	public long getItemId(int position) {
		// The position is used as the id, so ids are not stable across reordering.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) { 
		CityViewHolder holder;
		// A row is inflated only when there is none to reuse, and its holder is stored so a reuse
		// skips findViewById.
		if (convertView == null) {
			holder = new CityViewHolder();
			convertView = inflater.inflate(R.layout.sub_common_item, null);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.txt_name);
			holder.checkView = (ImageView) convertView
					.findViewById(R.id.img_check);
			convertView.setTag(holder);
		} else {
			holder = (CityViewHolder) convertView.getTag();
		}
		
		LocationInfo city = (LocationInfo) cities.get(position);
		holder.nameView.setText(city.getCityName());
		// Both branches set every visual property, so a recycled row never keeps another city's
		// state.
		if(city.isSelected()){
			holder.checkView.setImageResource(R.drawable.sub_checked);
			holder.nameView.setTextColor(selectedColor);
			convertView.setBackgroundResource(R.drawable.sub_right_list_item_sel_selector);
		}else{
			holder.checkView.setImageResource(R.drawable.sub_not_checked);
			holder.nameView.setTextColor(normalColor);
			convertView.setBackgroundResource(R.drawable.sub_right_list_item_selector);
		}
		return convertView;
	}
}
