/*
 * Remove icon on an edit-mode row. It deletes the captured item through the adapter's controller
 * and handler, without changing the adapter's list; position is used only for logging.
 */
package com.baidu.hao123.global.view.collection;

import android.view.View;

import com.baidu.hao123.global.model.CollectionItem;
import com.baidu.hao123.global.util.Logger;

final class RemoveItemClickListener implements View.OnClickListener {
    private final CollectionItem item;
    private final int position;
    final CollectionEditAdapter adapter;

    RemoveItemClickListener(CollectionEditAdapter adapter, CollectionItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.collectionManager.removeItem(item, adapter.handler);
        Logger.info("CollectionEditAdapter", "remove... " + position + "..." + item.toString());
    }
}
