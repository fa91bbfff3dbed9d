/*
 * Supplies GameItem rows to the game page's ListView, using the same sub_common_item layout as the
 * site list. Each row shows the game's name, and its check icon, text color and background follow
 * the checked flag. A GameViewHolder in the row tag spares recycled rows the child lookups. The
 * list is held by reference, so GameItemClickListener changes items in place and then calls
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

import java.util.List;

public final class GameListAdapter extends BaseAdapter {
    List items;
    LayoutInflater inflater;
    int normalTextColor;
    int selectedTextColor;

    public GameListAdapter(Activity activity, List list) {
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
        GameViewHolder holder = null;

        // Only new rows are inflated and given a holder; recycled rows reuse the holder in their
        // tag.
        if (view == null) {
            holder = new GameViewHolder();
            view = inflater.inflate(R.layout.sub_common_item, null);


            holder.title = (TextView) view.findViewById(R.id.txt_name);
            holder.checkIcon = (ImageView) view.findViewById(R.id.img_check);
            view.setTag(holder);
        } else {
            holder = (GameViewHolder) view.getTag();
        }

        GameItem item = (GameItem) items.get(position);
        holder.title.setText(item.name);

        // Both branches set icon, color and background, since a recycled row keeps whatever the
        // previous game left on it.
        if (item.checked) {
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
