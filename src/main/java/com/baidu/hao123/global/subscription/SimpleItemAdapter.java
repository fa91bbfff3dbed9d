/*
 * Adapts a list of SimpleItem objects to rows that show each name with a checked or unchecked
 * mark, colour and background. Rows are recycled through a SimpleViewHolder kept in the view's
 * tag, and the list is held by reference, so the caller's changes appear after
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

import java.util.ArrayList;

public final class SimpleItemAdapter extends BaseAdapter {
	ArrayList items;
	LayoutInflater inflater;
	int normalColor;
	int selectedColor;

	/**
	 * Colours are resolved once; the raw-typed list must hold only SimpleItem objects, or getView
	 * throws ClassCastException.
	 */
	public SimpleItemAdapter(Activity activity, ArrayList itemList) {
		items = itemList;
		inflater = activity.getLayoutInflater();
		normalColor = activity.getResources().getColor(R.color.sub_right_text_color_normal);
		selectedColor = activity.getResources().getColor(R.color.sub_right_text_color_sel);
	}

	
	public int getCount() {
		return items.size();
	}
	public Object getItem(int position) {
		return items.get(position);
	}
	/**
	 * The position is used as the id, so an item's id changes when the list is reordered.
	 */
	public long getItemId(int position) {
		return position;
	}
	public View getView(int position, View convertView, ViewGroup parent) { 
		SimpleViewHolder holder;
		// Inflation and view lookups happen only for a new row; reused rows take their holder from
		// the tag.
		if (convertView == null) {
			holder = new SimpleViewHolder();
			convertView = inflater.inflate(R.layout.sub_common_item, null);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.txt_name);
			holder.checkView = (ImageView) convertView
					.findViewById(R.id.img_check);
			convertView.setTag(holder);
		} else {
			holder = (SimpleViewHolder) convertView.getTag();
		}

		SimpleItem item = (SimpleItem) items.get(position);
		
		holder.nameView.setText(item.getName());
		// Both branches set icon, colour and background, so a reused row never keeps the previous
		// item's look.
		if(item.isChecked()){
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
