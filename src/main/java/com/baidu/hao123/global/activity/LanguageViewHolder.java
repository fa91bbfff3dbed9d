/*
 * Holds the title and radio image of one language row, cached as the row view's tag by
 * LanguageAdapter.
 */
package com.baidu.hao123.global.activity;

import android.widget.ImageView;
import android.widget.TextView;

public final class LanguageViewHolder {
    public TextView nameView;
    public ImageView checkView;
}
