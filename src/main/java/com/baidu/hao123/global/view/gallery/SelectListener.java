/*
 * Callback that BdGallery.snapToPage fires with the new page index when it actually scrolls.
 */
package com.baidu.hao123.global.view.gallery;

public interface SelectListener {

    void onPageChanged(int index);
}
