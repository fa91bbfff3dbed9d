/*
 * Key listener for the header root. On the back key it dismisses the app overlay window. It always
 * returns false, so the key event is never consumed.
 */
package com.baidu.hao123.global.view.tab;

import android.view.KeyEvent;
import android.view.View;

import com.baidu.hao123.global.Hao123App;

final class BackKeyListener implements View.OnKeyListener {
    final TabHeader owner;

  BackKeyListener(TabHeader tabHeader) {
    owner = tabHeader;
  }

  @Override
  public final boolean onKey(View v, int keyCode, KeyEvent event) {
    switch (keyCode) {
     case KeyEvent.KEYCODE_BACK:
       Hao123App.overlayWindow.dismiss();
     default:
       break;
    }
    return false;
  }
}
