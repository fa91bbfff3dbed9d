/*
 * Vertical scroll view wrapping one LinearLayout of GroupLayout children, each tagged by addGroup
 * with its integer id and appended at the end. When a page is selected, it collapses every other
 * group and then posts the selected id to its CategoryHandler.
 */
package com.baidu.hao123.global.view.category;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class CategoryLayout extends ScrollView implements CategoryListener {

  private LinearLayout container;

  private Handler handler = new CategoryHandler(this);

  public CategoryLayout(Context context) {
    this(context, null);
  }

  public CategoryLayout(Context context, AttributeSet attrs) {
    super(context, attrs);

    setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    container = new LinearLayout(context);
    container.setOrientation(LinearLayout.VERTICAL);
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.FILL_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    this.addView(container, params);
  }

  public final LinearLayout getContainer() {
    return container;
  }

  @Override
  public final void onPageSelected(int id) {
    int childCount = container.getChildCount();
    for (int i = 0; i < childCount; i++) {
      GroupLayout child = (GroupLayout) container.getChildAt(i);
      // Every child must be a GroupLayout whose tag prints as an integer, as addGroup ensures; any
      // other child throws ClassCastException or NumberFormatException here.
      int childId = Integer.parseInt(child.getTag().toString());
      if (childId != id) {
        child.collapse();
      }
    }

    // A message with what 1 and the id in arg1 reaches CategoryHandler 100 ms later, after the
    // collapse calls; e.g. selecting 3 leaves group 3 untouched and collapses all others at once.
    Message msg = handler.obtainMessage(1);
    msg.arg1 = id;
    handler.sendMessageDelayed(msg, 100);
  }

  @Override
  public final void onReset() {

  }

  public final void addGroup(String title, View body, ExpandState bodyContainer,
      GroupType type, int id, CategoryGroup group) {
    GroupLayout child = new GroupLayout(getContext());
    child.init(title, body, bodyContainer, type, this, group);
    child.setTag(Integer.valueOf(id));

    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.FILL_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    container.addView(child, -1, params);
  }

}
