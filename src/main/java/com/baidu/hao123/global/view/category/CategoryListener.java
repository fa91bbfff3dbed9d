/*
 * Callback contract for a reset and for selecting a page position.
 */
package com.baidu.hao123.global.view.category;

public interface CategoryListener {

    void onReset();

    void onPageSelected(int position);
}
