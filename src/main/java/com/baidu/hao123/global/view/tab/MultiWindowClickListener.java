/*
 * Click handler for the header's multi-window icon. A click only dismisses the app overlay window
 * and never uses the owning header.
 */
package com.baidu.hao123.global.view.tab;

import android.view.View;

import com.baidu.hao123.global.Hao123App;

final class MultiWindowClickListener implements View.OnClickListener {
    final TabHeader owner;

  MultiWindowClickListener(TabHeader tabHeader) {
    this.owner = tabHeader;
  }

  @Override
  public final void onClick(View v) {
    Hao123App.overlayWindow.dismiss();
  }
}
