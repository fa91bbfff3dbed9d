package com.baidu.hao123.global.view.category;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Handles code 1 by scrolling the layout to the group whose id is in arg1. Other codes are
 * ignored.
 */
final class CategoryHandler extends Handler {

  final CategoryLayout layout;

  CategoryHandler(CategoryLayout layout) {
    this.layout = layout;
  }

  @Override
  public final void handleMessage(Message msg) {
    switch (msg.what) {
    case 1:
      LinearLayout container = layout.getContainer();
      int childCount = container.getChildCount();
      for (int i = 0; i < childCount; i++) {
        View child = container.getChildAt(i);
        if (Integer.parseInt(child.getTag().toString()) == msg.arg1) {
          layout.smoothScrollTo(0, child.getTop());
          break;
        }
      }
      break;
    }
  }
}
