/*
 * Serves a fixed menu in which the position indexes the parallel icon and title arrays, and only
 * the first row shows a new badge.
 */
package com.baidu.hao123.global.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.R;

/**
 * @description: 卡片添加按钮菜单Item对应的适配器
 */
public final class PlusMenuAdapter extends BaseAdapter {
    // 卡片菜单项对应的icon
    int[] iconResIds = new int[] {
            R.drawable.ic_menu_desktop_selector,
            R.drawable.ic_menu_quickdial_selector,
            R.drawable.ic_menu_bookmarks_selector };
    // 卡片菜单项对应的标题
    int[] titleResIds = new int[] {
            R.string.menu_add_desktop,
            R.string.menu_add_quickdial,
            R.string.menu_add_bookmarks };
    // 卡片菜单项对应的icon
    ImageView iconView;
    // 卡片菜单项对应的标题
    TextView titleView;
    ImageView newBadge;

    @Override
    public int getCount() {
        // The count comes from the icon array alone, so the title array must be at least as long
        // or getView fails.
        return iconResIds.length;
    }

    @Override
    public Object getItem(int position) {
        // No item objects or ids exist; callers work from the position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            // Inflated with the application context and no parent, and reused whenever the list
            // passes a convertView back.
            convertView = LayoutInflater.from(Hao123App.appContext).inflate(
                    R.layout.plus_menu_item, null);
        }
        // These fields are rebound on every call, so they only point at the most recently bound
        // row.
        titleView = (TextView) convertView.findViewById(R.id.txt_title);
        iconView = (ImageView) convertView.findViewById(R.id.img_ico);
        // 第一项显示new标记
        newBadge = (ImageView) convertView.findViewById(R.id.img_new);
        if(position == 0) {
            // Other rows hide the badge explicitly because a recycled row may still show it from
            // position 0.
            newBadge.setVisibility(View.VISIBLE);
        } else {
            newBadge.setVisibility(View.GONE);
        }
        titleView.setText(titleResIds[position]);
        iconView.setImageResource(iconResIds[position]);
        return convertView;
    }
}
