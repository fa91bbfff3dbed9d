/*
 * Base linear layout holding an integer press state that starts at -1. setState stores a new value
 * and calls the overridable onStateChanged hook only when the value differs, so repeated equal
 * calls do nothing.
 */
package com.baidu.hao123.global.view.category;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BdLinearWidget extends LinearLayout {

  protected int baseState = 0;
  // -1: released, 0: pressed
  protected int state = -1;

  public BdLinearWidget(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public BdLinearWidget(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs);
  }

  public void onStateChanged() {
  }

  public final void setState(int state) {
    if (this.state != state) {
      this.state = state;
      onStateChanged();
    }
  }

  public final int getState() {
    return this.state;
  }

}
