/*
 * Cached name label and check icon of one SiteListAdapter row, kept in its tag.
 */
package com.baidu.hao123.global.subscription;

import android.widget.ImageView;
import android.widget.TextView;

public final class SiteViewHolder {
    public TextView title;
    public ImageView checkIcon;
}
