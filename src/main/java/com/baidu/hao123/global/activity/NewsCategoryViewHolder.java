/*
 * Caches the icon, title and check image of one news category row, stored as the row's tag.
 */
package com.baidu.hao123.global.activity;

import android.widget.ImageView;
import android.widget.TextView;

public final class NewsCategoryViewHolder {
    public ImageView iconView;
    public TextView titleView;
    public ImageView checkView;
}
