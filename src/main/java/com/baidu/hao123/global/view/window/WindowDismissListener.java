package com.baidu.hao123.global.view.window;

import android.widget.PopupWindow;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.util.StringUtils;

final class WindowDismissListener implements PopupWindow.OnDismissListener {
    final WindowTabManager manager;
    
    WindowDismissListener(WindowTabManager manager) {
        this.manager = manager;
    }

    /**
     * Drops focus, then shows home in place of the browser when the current browser is shown and
     * the overlay's current tab has no pending URL.
     */
    @Override
    public final void onDismiss() {
        this.manager.popupWindow.setFocusable(false);
        if (Hao123App.getMainActivity().getCurrentBrowser().isShown() && StringUtils.isEmpty(Hao123App.overlayWindow.getCurrentView().pendingUrl)) {
            Hao123App.getMainActivity().setBrowserMode(false);
        }
    }
}
