/*
 * Binds the controller's collection items to the rows of the drag-sort list. Removal is handed to
 * CollectionController together with the handler, and this adapter's list is not touched at that
 * point. A drop reorders the shared list in memory, renumbers every item, refreshes the rows and
 * then asks the controller to sync the database.
 */
package com.baidu.hao123.global.view.collection;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.hao123.global.R;
import com.baidu.hao123.global.controller.CollectionController;
import com.baidu.hao123.global.lib.dragsortlistview.DragSortListener;
import com.baidu.hao123.global.model.CollectionItem;
import com.baidu.hao123.global.util.Logger;

import java.util.List;

/**
 * Adapter for the drag-sort collection list. remove(int) removes a row, drop(int, int) moves one.
 */
public final class CollectionAdapter extends BaseAdapter implements DragSortListener {

	private List items;
	private LayoutInflater inflater;
	private CollectionController collectionStore;
	private Handler handler;
	private boolean editMode = false;

	public CollectionAdapter(CollectionController store, List items,
			LayoutInflater inflater, Handler handler) {
		super();
		this.inflater = inflater;
		this.collectionStore = store;
		this.items = items;
		this.handler = handler;
	}

	/**
	 * Numbers items in descending order: the top row gets size and the last row gets 1, so 3 items
	 * become 3, 2, 1.
	 */
	private void updatePositions() {
		int size = items.size();
		for (int i = 0; i < size; i++) {
			CollectionItem item = (CollectionItem) items.get(i);
			item.setPosition(size - i);
			Logger.warn("CollectionAdapter", "updatePostision..."
					+ item.getPosition() + " to " + (size - i));
		}
	}

	@Override
	public void remove(int which) {
		// An index at or past the end is ignored.
		if (which < items.size()) {
			CollectionItem item = (CollectionItem) items.get(which);
			collectionStore.removeItem(item, handler);
			Logger.info("CollectionAdapter", "remove... " + which + "..."
					+ item.toString());
		}
	}

	@Override
	public void drag(int from, int to) {
		// Dragging only logs; the list changes once, on drop.
		Logger.info("CollectionAdapter", "drag ..from " + from + " to " + to);
	}

	@Override
	public void drop(int from, int to) {
		Logger.info("CollectionAdapter", "drop ..from " + from + " to " + to);
		// Dropping on the same row changes nothing and skips the database sync.
		if (from != to) {
			if (from < to) {
				// This shifts each neighbour back one slot. With [A,B,C,D] and a move from 0 to 2,
				// B is moved to index 0, then C to index 1, giving [B,C,A,D].
				for (int i = from; i < to; i++) {
					items.add(i, (CollectionItem) items.remove(i + 1));
				}
			} else {
				// With [A,B,C,D] and a move from 3 to 1, C is moved to index 3, then B to index 2,
				// giving [A,D,B,C].
				for (int i = from; i > to; i--) {
					items.add(i, (CollectionItem) items.remove(i - 1));
				}
			}

			// Positions are renumbered before the sync, so the store receives the new order.
			updatePositions();
			notifyDataSetChanged();
			collectionStore.syncDatabase(handler);
		}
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
		// The id is the row index, so it changes whenever rows are reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CollectionItemHolder holder;
		if (convertView == null) {
			holder = new CollectionItemHolder();
			convertView = inflater.inflate(
					R.layout.slidingmenu_collection_list_item, null);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.collection_item_icon);
			holder.title = (TextView) convertView
					.findViewById(R.id.collection_item_title);
			holder.drag = (ImageView) convertView
					.findViewById(R.id.collection_item_drag);
			holder.remove = (ImageView) convertView
					.findViewById(R.id.collection_item_remove);
			convertView.setTag(holder);
		} else {
			holder = (CollectionItemHolder) convertView.getTag();
		}

		CollectionItem item = (CollectionItem) getItem(position);
		Logger.info("CollectionAdapter", "getView ...position.." + position
				+ " , " + item);
		holder.title.setText(item.getName());

		// With editMode false, rows show the drag handle and hide the remove icon.
		if (editMode) {
			holder.drag.setVisibility(View.GONE);
			holder.remove.setVisibility(View.VISIBLE);
		} else {
			holder.drag.setVisibility(View.VISIBLE);
			holder.remove.setVisibility(View.GONE);
		}

		return convertView;
	}
}
