/*
 * Feeds a list of LocationInfo entries into a ListView. Each row shows the city name, and its
 * check icon, text color and background follow the entry's isSelected flag. Both text colors are
 * read once in the constructor. getView recycles rows through a CommonItemViewHolder stored in the
 * view tag. The list is held by reference, so changes the caller makes to it appear after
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

public final class CommonItemAdapter extends BaseAdapter {

    /**
     * Raw list: getView casts each element to LocationInfo, so every element must be one.
     */
    ArrayList items;

    LayoutInflater inflater;
    int normalTextColor;
    int selectedTextColor;

    public CommonItemAdapter(Activity activity, ArrayList list) {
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
        // The row index serves as the id, so ids move when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        CommonItemViewHolder holder = null;

        // A null view means there is no row to recycle, so one is inflated and its two child views
        // are cached in the tag; recycled rows then skip findViewById.
        if (view == null) {
            holder = new CommonItemViewHolder();
            view = inflater.inflate(R.layout.sub_common_item, null);
            holder.title = (TextView) view.findViewById(R.id.txt_name);
            holder.checkIcon = (ImageView) view.findViewById(R.id.img_check);
            view.setTag(holder);
        } else {
            holder = (CommonItemViewHolder) view.getTag();
        }

        LocationInfo item = (LocationInfo) items.get(position);
        holder.title.setText(item.getCityName());

        // Icon, color and background are set in both branches because a recycled row still shows
        // the previous item's state.
        if (item.isSelected()) {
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
