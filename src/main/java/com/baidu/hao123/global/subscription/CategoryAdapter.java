/*
 * Adapts a list of CategoryItem objects to list rows, each showing a name with a checked or
 * unchecked mark. Rows are recycled through a CategoryViewHolder kept in the view's tag, so each
 * row view is inflated and searched only once. The list is held by reference, so a caller's later
 * changes appear after notifyDataSetChanged.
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

public final class CategoryAdapter extends BaseAdapter {
	ArrayList items;
	LayoutInflater inflater;
	int normalColor;
	int selectedColor;
	
	/**
	 * Both colours are resolved once here; the list is raw-typed, so any element that is not a
	 * CategoryItem makes getView throw ClassCastException.
	 */
	public CategoryAdapter(Activity activity, ArrayList itemList){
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

	public long getItemId(int position) {

		// The position doubles as the id, so an item's id changes whenever the list is reordered.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) { 
		CategoryViewHolder holder;
		// A null convertView means no row is free for reuse; storing the holder as the tag lets
		// later reuses skip findViewById.
		if (convertView == null) {
			holder = new CategoryViewHolder();
			convertView = inflater.inflate(R.layout.constellation_category_item, null);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.txt_constellation_category);
			holder.checkView = (ImageView) convertView
					.findViewById(R.id.img_check);
			convertView.setTag(holder);
		} else {
			holder = (CategoryViewHolder) convertView.getTag();
		}

		CategoryItem item = (CategoryItem) items.get(position);
		
		holder.nameView.setText(item.getName());
		// Both branches set the icon, the text colour and the background, so a recycled row never
		// keeps the previous item's look.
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
