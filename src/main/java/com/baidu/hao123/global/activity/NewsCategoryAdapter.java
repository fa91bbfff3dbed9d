/*
 * Shows SelectNewsCategoryActivity's categoryItems, a list of NewsCategoryItem, as rows of icon,
 * title and check box. It reads the activity's list on each call, so changes there appear after a
 * refresh. Rows are inflated with the activity's layoutInflater and recycled through a
 * NewsCategoryViewHolder kept in the view tag.
 */
package com.baidu.hao123.global.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.hao123.global.R;

public final class NewsCategoryAdapter extends BaseAdapter {
	
	final SelectNewsCategoryActivity activity;
	
	public NewsCategoryAdapter(SelectNewsCategoryActivity activity) {
		super();
		this.activity = activity;
	}
	
	public final int getCount() {
		return activity.categoryItems.size();
	}
	
	public final Object getItem(int position) {
		return activity.categoryItems.get(position);
	}
	
	public final long getItemId(int id) {
		return id;
	}
	
	public final View getView(int position, View convertView, ViewGroup parent) {
		NewsCategoryViewHolder holder = null;
		
		// Only a new row inflates the layout and looks up its views; a recycled row takes its
		// holder from the tag.
		if (convertView == null) {
			holder = new NewsCategoryViewHolder();
			convertView = activity.layoutInflater.inflate(
			        R.layout.newscategory_item, null);
			holder.iconView = (ImageView) convertView
			        .findViewById(R.id.img_icon);
			holder.titleView = (TextView) convertView
			        .findViewById(R.id.txt_lang_title);
			holder.checkView = (ImageView) convertView
			        .findViewById(R.id.img_check);
			convertView.setTag(holder);
		}
		else {
			holder = (NewsCategoryViewHolder) convertView.getTag();
		}
		
		NewsCategoryItem item = (NewsCategoryItem) activity.categoryItems.get(position);
		holder.titleView.setText(item.title);
		holder.iconView.setImageResource(item.iconRes);
		// The checked flag chooses between the two check-box drawables;
		// NewsCategoryItemClickListener flips the same flag on tap.
		if (item.checked) {
			holder.checkView.setImageResource(R.drawable.cb_lang);
		}
		else {
			holder.checkView.setImageResource(R.drawable.cb_lang_none);
		}
		
		return convertView;
	}
}
