/*
 * Counts Menu key events on its view. On the second one it dismisses the frame's menu popup and
 * tells the frame the menu closed. It never consumes a key, so normal Menu handling continues.
 */
package com.baidu.hao123.global.view.browser;

import android.view.KeyEvent;
import android.view.View;

final class MenuKeyListener implements android.view.View.OnKeyListener {
    private int pressCount;
    final BrowserFrame frame;

    MenuKeyListener(BrowserFrame browserFrame) {
        frame = browserFrame;
        pressCount = 0;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        // Down and up events both count, because the action is not checked.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            pressCount = 1 + pressCount;
            // pressCount is never reset, so this fires only once per listener instance. For
            // example, the down and up events of a single press reach 2.
            if (pressCount == 2 && frame.menuPopup != null) {
                frame.menuPopup.dismiss();
                frame.onMenuClosed();
            }
        }
        return false;
    }
}
