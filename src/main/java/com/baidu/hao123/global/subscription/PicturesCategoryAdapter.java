/*
 * Lists PictureCategory entries in a ListView using their own pictures_category_item layout. Each
 * row shows the category name, and isChecked picks the icon, highlight color and background. Text
 * colors are resolved once at construction, and rows are recycled with a
 * PicturesCategoryViewHolder in the tag. items is the caller's list, so changes to it appear after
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

public final class PicturesCategoryAdapter extends BaseAdapter {

    ArrayList items;

    LayoutInflater inflater;
    int normalTextColor;
    int selectedTextColor;

    public PicturesCategoryAdapter(Activity activity, ArrayList list) {
        items = list;
        inflater = activity.getLayoutInflater();
        normalTextColor = activity.getResources().getColor(R.color.sub_right_text_color_normal);
        selectedTextColor = activity.getResources().getColor(R.color.sub_right_text_color_sel);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        PicturesCategoryViewHolder holder = null;

        // New row: it is inflated and its label and icon are cached in the tag.
        if (view == null) {
            holder = new PicturesCategoryViewHolder();
            view = inflater.inflate(R.layout.pictures_category_item, null);
            holder.title = (TextView) view.findViewById(R.id.txt_pictures_category);
            holder.checkIcon = (ImageView) view.findViewById(R.id.img_check);
            view.setTag(holder);
        } else {
            holder = (PicturesCategoryViewHolder) view.getTag();
        }

        PictureCategory item = (PictureCategory) items.get(position);
        holder.title.setText(item.getName());

        // State is written in both branches because a recycled row carries the previous category's
        // look.
        if (item.isChecked()) {
            holder.checkIcon.setImageResource(R.drawable.sub_checked);
            holder.title.setTextColor(selectedTextColor);
            view.setBackgroundResource(R.drawable.sub_right_list_item_sel_selector);
        } else {
            holder.checkIcon.setImageResource(R.drawable.sub_not_checked);
            holder.title.setTextColor(normalTextColor);
            view.setBackgroundResource(R.drawable.sub_right_list_item_selector);
        }

        return view;

    }
}
