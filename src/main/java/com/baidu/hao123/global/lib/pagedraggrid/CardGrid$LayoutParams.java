/*
 * Supplies the layout parameters for the grid's cards. Every child is forced to the parent's full
 * width, and a full-height request becomes wrap-content. A span read from the layout_span
 * attribute tells the grid how wide the card's cell is.
 */
package com.baidu.hao123.global.lib.pagedraggrid;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class CardGrid$LayoutParams extends ViewGroup.LayoutParams {

    long stableId = -1L;
    public int span = 1;
    private static final int[] spanAttrs = new int[]{android.R.attr.layout_span};

    public CardGrid$LayoutParams(Context c, AttributeSet attrs) {
        super(c, attrs);
        if (this.width != FILL_PARENT) {
            this.width = FILL_PARENT;
        }
        if (this.height == FILL_PARENT) {
            this.height = WRAP_CONTENT;
        }

        final TypedArray array = c.obtainStyledAttributes(attrs, spanAttrs);
        // When the attribute is absent, getInteger falls back to 1, so a card gets the narrow cell
        // by default.
        span = array.getInteger(0, 1);
        array.recycle();
    }

    public CardGrid$LayoutParams(ViewGroup.LayoutParams other) {
        super(other);
        if (this.width != MATCH_PARENT) {
            this.width = MATCH_PARENT;
        }
        if (this.height == MATCH_PARENT) {
            this.height = WRAP_CONTENT;
        }
    }
}
