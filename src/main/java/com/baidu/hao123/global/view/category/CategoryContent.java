package com.baidu.hao123.global.view.category;

import android.content.Context;
import android.view.View;

/**
 * An entry of a category group that can build its own view.
 */
public interface CategoryContent {

    View createView(Context context);

    void release();
}
