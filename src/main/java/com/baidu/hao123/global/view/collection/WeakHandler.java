/*
 * Receives the controllers' messages for the collection/history fragment while holding it only
 * weakly. Once the fragment has been collected, messages are ignored.
 */
package com.baidu.hao123.global.view.collection;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.baidu.hao123.global.R;

import java.lang.ref.WeakReference;

final class WeakHandler extends Handler {
	WeakReference fragmentRef;

	WeakHandler(CollectionHistoryFragment fragment) {
		fragmentRef = new WeakReference(fragment);
	}

	@Override
	public void handleMessage(Message msg) {
		CollectionHistoryFragment fragment = (CollectionHistoryFragment) fragmentRef
				.get();
		if (fragment != null) {
			switch (msg.what) {
			case 1025:
				// Message 1025 with arg1 set to 1 renumbers the edit list from 0 and refreshes it.
				if (msg.arg1 == 1 && fragment.collectionAdapter != null) {
					fragment.editAdapter.updatePositions();
					fragment.editAdapter.notifyDataSetChanged();
				}
				break;

			case 1026:
				// Message 1026 redraws the drag-sort list.
				if (fragment.collectionAdapter != null) {
					fragment.collectionAdapter.notifyDataSetChanged();
				}
				break;

			case 1027:
				// Message 1027 shows a toast and then rebuilds the history screen, which shows the
				// empty label if the list is now empty.
				Toast.makeText(fragment.context,
						R.string.slidingmenu_history_clear_msg,
						Toast.LENGTH_SHORT).show();
				fragment.showList(false);
				break;

			default:
				break;
			}
		}
	}
}
