/*
 * Caches the name label and check icon of one CommonItemAdapter row, kept in the row's tag.
 */
package com.baidu.hao123.global.subscription;

import android.widget.ImageView;
import android.widget.TextView;

public final class CommonItemViewHolder {
    public TextView title;
    public ImageView checkIcon;
}
