/*
 * Click handler that closes the frame's guide popup if one exists. It clears focus before
 * dismissing and then calls the frame's onGuideClosed.
 */
package com.baidu.hao123.global.view.browser;

import android.view.View;

final class PopupCloseListener implements android.view.View.OnClickListener {
    final BrowserFrame frame;

    PopupCloseListener(BrowserFrame browserFrame) {
        frame = browserFrame;
    }

    @Override
    public final void onClick(View view) {
         if (frame.guidePopup != null) {
             frame.guidePopup.setFocusable(false);
             frame.guidePopup.dismiss();
             frame.onGuideClosed();
         }
    }
}
