/*
 * Caches the name text view and check icon of one CategoryAdapter row.
 */
package com.baidu.hao123.global.subscription;

import android.widget.ImageView;
import android.widget.TextView;

public final class CategoryViewHolder {
	public TextView nameView;
	public ImageView checkView;
}
