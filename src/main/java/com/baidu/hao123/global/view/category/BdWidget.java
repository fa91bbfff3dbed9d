/*
 * Frame-layout counterpart of BdLinearWidget: baseState starts at 0 and state at -1. setState
 * calls the empty, overridable onStateChanged hook only when the new value differs from the stored
 * one.
 */
package com.baidu.hao123.global.view.category;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The simplest widget
 */
public class BdWidget extends FrameLayout {

  protected int baseState = 0;

  protected int state = -1;

  public BdWidget(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public BdWidget(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public final int getState() {
    return this.state;
  }

  public final void setState(int state) {
    if (this.state != state) {
      this.state = state;
      onStateChanged();
    }
  }

  public void onStateChanged() {

  }
}
