/*
 * When its popup is dismissed, sets the frame's more button background back to
 * bg_nav_item_selector.
 */
package com.baidu.hao123.global.view.browser;

import com.baidu.hao123.global.R;

final class FrameDismissListener implements android.widget.PopupWindow.OnDismissListener {
    final BrowserFrame frame;

    FrameDismissListener(BrowserFrame browserFrame) {
        frame = browserFrame;
    }

    @Override
    public final void onDismiss() {
        frame.moreButton.setBackgroundResource(R.drawable.bg_nav_item_selector);
    }
}
