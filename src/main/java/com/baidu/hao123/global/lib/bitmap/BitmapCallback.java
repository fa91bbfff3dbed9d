/*
 * Callback that receives a loaded bitmap, which may be null, together with the picture item it was
 * requested for.
 */
package com.baidu.hao123.global.lib.bitmap;

import android.graphics.Bitmap;

import com.baidu.hao123.global.model.PictureItem;

public interface BitmapCallback
{
  public abstract void onBitmapLoaded(Bitmap bitmap, PictureItem item);
}
