/*
 * Caches the four row views of a collection row, stored as the row's tag for reuse.
 */
package com.baidu.hao123.global.view.collection;

import android.widget.ImageView;
import android.widget.TextView;

final class CollectionItemHolder {
	public TextView title;
	public ImageView icon;
	public ImageView remove;
	public ImageView drag;
}
