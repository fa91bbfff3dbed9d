/*
 * Callback told that a picture item has finished loading; it receives no bitmap.
 */
package com.baidu.hao123.global.lib.bitmap;

import com.baidu.hao123.global.model.PictureItem;

public interface ItemCallback
{
    public abstract void onItemLoaded(PictureItem item);
}
