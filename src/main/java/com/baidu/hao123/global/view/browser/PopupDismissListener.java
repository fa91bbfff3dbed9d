/*
 * When its popup is dismissed, records the guide action id it was built with through AppConfig's
 * markGuideAction.
 */
package com.baidu.hao123.global.view.browser;

import com.baidu.hao123.global.config.AppConfig;

final class PopupDismissListener implements android.widget.PopupWindow.OnDismissListener {

    final BrowserFrame frame;
    private final int guideActionId;

    PopupDismissListener(BrowserFrame browserFrame, int guideActionId) {
        frame = browserFrame;
        this.guideActionId = guideActionId;
    }

    @Override
    public final void onDismiss() {
         AppConfig.getInstance().markGuideAction(guideActionId);
    }

}
