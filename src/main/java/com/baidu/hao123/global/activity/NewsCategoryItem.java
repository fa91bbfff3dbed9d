/*
 * One news category row: title, icon resource and checked flag, defaulting to empty, -1 and false.
 */
package com.baidu.hao123.global.activity;

public final class NewsCategoryItem {
    String title;
    int iconRes;
    boolean checked;
    
    public NewsCategoryItem() {
        title = "";
        iconRes = -1;
        checked = false;
    }
}
