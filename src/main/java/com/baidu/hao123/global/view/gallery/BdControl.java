/*
 * Base view for gallery controls that holds a current index starting at 0 and a previous index
 * starting at -1, both visible to subclasses.
 */
package com.baidu.hao123.global.view.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class BdControl extends View {

    protected int currentIndex = 0;

    protected int lastIndex = -1;

    public BdControl(final Context context) {
        this(context, null);
    }

    public BdControl(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BdControl(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }
}
