package com.baidu.hao123.global.model;

import android.content.Context;
import android.view.View;

import com.baidu.hao123.global.view.category.CategoryContent;

/**
 * createView always returns null, so callers must cope with a null view. release does nothing.
 */
public class CategoryView implements CategoryContent {

    @Override
    public View createView(Context activity) {
        return null;
    }

    @Override
    public void release() {
    }
}
