/*
 * Builds one collapsible group: init must run before collapse, expand or onReset, since title and
 * body are null until it sets them. It builds a title row from an optional icon and the text, adds
 * the title and the body as the two vertical children, then applies the initial state. expandState
 * decides both the body's visibility and the title's background through applyBackground. Tapping
 * the title reaches onReset through the title's listener, which toggles the state; only an
 * expansion made there reports the group's tag, read as an integer, to the outer listener.
 */
package com.baidu.hao123.global.view.category;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.hao123.global.util.BitmapUtils;

/**
 * One category group: a title that expands or collapses the body below it. The title reports its
 * taps here through onReset.
 */
public class GroupLayout extends LinearLayout implements CategoryListener {

  private CategoryTitle title;
  private View body;
  private ExpandState expandState = ExpandState.COLLAPSE;
  private GroupType type = GroupType.NORMAL;
  private CategoryListener listener;

  public GroupLayout(Context context) {
    super(context);
    setOrientation(LinearLayout.VERTICAL);
  }

  /**
   * The listener hears onPageSelected with this group's tag id whenever the group expands.
   */
  public final void init(String titleText, View body, ExpandState state, GroupType type,
      CategoryListener listener, CategoryGroup group) {
    this.body = body;
    this.type = type;
    this.listener = listener;

    // 10 dp in pixels, used for the title's padding on all sides and for the gap before the text;
    // at density 1.5 this is 15 px.
    int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
        getResources().getDisplayMetrics());
    title = new CategoryTitle(getContext());
    title.setOrientation(LinearLayout.HORIZONTAL);
    title.setGravity(Gravity.CENTER_VERTICAL);
    title.setPadding(padding, padding, padding, padding);
    title.setListener(this);

    // When the icon cannot be loaded the title holds only the text.
    Bitmap icon = BitmapUtils.loadBitmapByPath(getContext(), group.iconPath);
    if (icon != null) {
      ImageView iconView = new ImageView(getContext());
      iconView.setImageBitmap(icon);
      title.addView(iconView, new LinearLayout.LayoutParams(
          ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
    TextView titleView = new TextView(getContext());
    titleView.setText(titleText);
    titleView.setPadding(padding, 0, 0, 0);
    title.addView(titleView, new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));
    addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));

    // Any state but EXPAND, null included, starts the group collapsed; expanding here does not
    // notify the listener.
    if (state == ExpandState.EXPAND) {
      expand();
    } else {
      collapse();
    }
  }

  public final ExpandState getExpandState() {
    return expandState;
  }

  public final GroupType getType() {
    return type;
  }

  private void expand() {
    expandState = ExpandState.EXPAND;
    body.setVisibility(View.VISIBLE);
    title.applyBackground(this, true);
    title.invalidate();
  }

  public final void collapse() {
    expandState = ExpandState.COLLAPSE;
    // GONE takes the body out of layout, so a collapsed group is only as tall as its title.
    body.setVisibility(View.GONE);
    title.applyBackground(this, false);
    title.invalidate();
  }

  /**
   * A tap on the title toggles the body. Expanding tells the listener this group's id.
   */
  @Override
  public final void onReset() {
    if (expandState == ExpandState.EXPAND) {
      collapse();
    } else {
      expand();
      if (listener != null) {
        // The tag must be set and hold a decimal integer, or this throws NullPointerException or
        // NumberFormatException.
        listener.onPageSelected(Integer.parseInt(getTag().toString()));
      }
    }
  }

  /**
   * Kept empty because the group hears its title only through onReset.
   */
  @Override
  public final void onPageSelected(int position) {
  }
}
