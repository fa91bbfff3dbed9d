/*
 * Lays children out in a grid with a fixed column count, filling rows left to right in child
 * order. onMeasure and onLayout compute the same cell width separately, and each row is as tall as
 * its tallest child.
 */
package com.baidu.hao123.global.view.category;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its site items out in rows of equal-width columns, in the order they were added.
 */
public class SitesLayout extends ViewGroup {

  private final int columns;

  public SitesLayout(Context context) {
    this(context, 3);
  }

  protected SitesLayout(Context context, int columns) {
    super(context);
    this.columns = columns;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = MeasureSpec.getSize(widthMeasureSpec);
    // Integer division drops the remainder: 1000 px across 3 columns gives 333 px cells and leaves
    // 1 px unused on the right.
    int cellWidth = (width - getPaddingLeft() - getPaddingRight()) / columns;
    int childWidthSpec = MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY);
    // UNSPECIFIED lets each child report its own natural height.
    int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

    int height = getPaddingTop() + getPaddingBottom();
    int rowHeight = 0;
    int count = getChildCount();
    for (int i = 0; i < count; i++) {
      View child = getChildAt(i);
      child.measure(childWidthSpec, childHeightSpec);
      rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
      // A row ends at the last column or at the last child.
      if (i % columns == columns - 1 || i == count - 1) {
        height += rowHeight;
        rowHeight = 0;
      }
    }
    // The measured width is the spec's size whatever its mode.
    setMeasuredDimension(width, height);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    int cellWidth = (r - l - getPaddingLeft() - getPaddingRight()) / columns;
    int top = getPaddingTop();
    int rowHeight = 0;
    int count = getChildCount();
    for (int i = 0; i < count; i++) {
      View child = getChildAt(i);
      int left = getPaddingLeft() + (i % columns) * cellWidth;
      child.layout(left, top, left + cellWidth, top + child.getMeasuredHeight());
      rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
      // A final short row never advances top, which is harmless because nothing is laid out after
      // it.
      if (i % columns == columns - 1) {
        top += rowHeight;
        rowHeight = 0;
      }
    }
  }
}
