/*
 * Binds collection items for edit mode, where every row shows a remove icon and hides the drag
 * handle. Each remove icon gets a RemoveItemClickListener, which deletes the item through
 * collectionManager with the handler. WeakHandler calls updatePositions and refreshes this adapter
 * when message 1025 arrives with arg1 set to 1.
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
import com.baidu.hao123.global.model.CollectionItem;
import com.baidu.hao123.global.util.Logger;

import java.util.List;

public final class CollectionEditAdapter extends BaseAdapter {
    private List items;
    private LayoutInflater inflater;
    /**
     * The handler and collectionManager fields are package-private so that RemoveItemClickListener
     * can reach them.
     */
    Handler handler;
    CollectionController collectionManager;

    public CollectionEditAdapter(CollectionController manager, List items, LayoutInflater inflater, Handler handler) {
        super();
        this.inflater = inflater;
        this.collectionManager = manager;
        this.items = items;
        this.handler = handler;
    }

    /**
     * Numbers items in ascending order from 0, so 3 items become 0, 1, 2. CollectionAdapter, by
     * contrast, counts down from size to 1.
     */
    public void updatePositions() {
        for (int i = 0; i < items.size(); i++) {
            CollectionItem item = (CollectionItem) items.get(i);
            Logger.warn("CollectionEditAdapter", "updatePostision..." + item.getPosition() + " to " + i);
            item.setPosition(i);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EditItemHolder holder;
        if (convertView == null) {
            holder = new EditItemHolder();
            // Uses the same row layout as CollectionAdapter, and the holder fields match those
            // ids.
            convertView = inflater.inflate(R.layout.slidingmenu_collection_list_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.collection_item_icon);
            holder.title = (TextView) convertView.findViewById(R.id.collection_item_title);
            holder.drag = (ImageView) convertView.findViewById(R.id.collection_item_drag);
            holder.remove = (ImageView) convertView.findViewById(R.id.collection_item_remove);
            convertView.setTag(holder);
        } else {
            holder = (EditItemHolder) convertView.getTag();
        }

        CollectionItem item = (CollectionItem) getItem(position);
        holder.title.setText(item.getName());
        holder.drag.setVisibility(View.GONE);
        holder.remove.setVisibility(View.VISIBLE);
        // A new listener is set on every bind because a reused row may now show a different item;
        // the item and position are captured at bind time.
        holder.remove.setOnClickListener(new RemoveItemClickListener(this, item, position));

        return convertView;
    }
}
