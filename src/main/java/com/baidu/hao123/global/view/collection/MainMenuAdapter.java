/*
 * Supplies the main menu's two fixed rows: row 0 is the collection and row 1 is history, matching
 * ModeClickListener, which opens the collection for position 0.
 */
package com.baidu.hao123.global.view.collection;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.hao123.global.R;

final class MainMenuAdapter extends BaseAdapter {

	final CollectionHistoryFragment fragment;

	/**
	 * These fields hold only the views of the row bound most recently.
	 */
	private ImageView icon;
	private TextView title;

	MainMenuAdapter(CollectionHistoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public Object getItem(int position) {
		// The rows have no backing data, so null is returned for every position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = fragment.inflater.inflate(R.layout.slidingmenu_main_list_item, null);
		}
		// title and icon are looked up in the row being bound, new or reused.
		title = (TextView) view.findViewById(R.id.unexpand_item_title);
		icon = (ImageView) view.findViewById(R.id.unexpand_item_icon);

		if (position == 0) {
			title.setText(R.string.slidingmenu_collection_title);
			icon.setImageResource(R.drawable.slidingmenu_collection_mark);
		} else {
			title.setText(R.string.slidingmenu_history_title);
			icon.setImageResource(R.drawable.slidingmenu_history_mark);
		}

		return view;
	}

}
