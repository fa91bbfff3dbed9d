/*
 * Callback for mode 2 loads that receives the bitmap, which may be null, along with its item and
 * the scroll view and view that were set on the loading task.
 */
package com.baidu.hao123.global.lib.bitmap;

import android.graphics.Bitmap;
import android.view.View;

import com.baidu.hao123.global.model.PictureItem;
import com.baidu.hao123.global.view.ScrollImageview;

public interface ScrollBitmapCallback
{
  public abstract void onBitmapLoaded(Bitmap bitmap, PictureItem item,
          ScrollImageview scrollView, View view);
}
