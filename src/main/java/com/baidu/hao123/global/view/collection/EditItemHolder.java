/*
 * Caches the four row views of an edit-mode row, stored as the row's tag.
 */
package com.baidu.hao123.global.view.collection;

import android.widget.ImageView;
import android.widget.TextView;

final class EditItemHolder {
	public TextView title;
	public ImageView icon;
	public ImageView remove;
	public ImageView drag;
}
