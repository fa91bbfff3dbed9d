/*
 * Handler for the browser frame that dispatches on message.what. Code 5 closes the menu popup if
 * it is showing and tells the frame, 14 shows the guide popup when the frame allows it, and 6
 * refreshes the window view. Other codes are ignored, and popup failures are caught and only
 * logged or printed.
 */
package com.baidu.hao123.global.view.browser;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;

import com.baidu.hao123.global.util.Logger;

final class BrowserFrameHandler extends Handler {
    final BrowserFrame frame;

    BrowserFrameHandler(BrowserFrame browserFrame) {
        super();
        frame = browserFrame;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 5: {

                try {
                    // The null and isShowing checks make a late 5 message harmless after the menu
                    // is gone. onMenuClosed runs only after a real dismiss.
                    if (frame.menuPopup != null && frame.menuPopup.isShowing()) {
                        frame.menuPopup.dismiss();
                        frame.onMenuClosed();
                    }
                } catch (Exception e) {
                    Logger.error("BrowserFrame", e.getMessage());
                }
                break;
            }

            case 14: {
                try {
                    if (frame.guidePopup != null && frame.canShowGuide()) {
                        // The guide is placed at the top-left corner of mainParent.
                        frame.guidePopup.showAtLocation(frame.mainParent, Gravity.TOP | Gravity.LEFT, 0,
                                0);
                        // These flags are set after the popup is already showing, so the update
                        // call below is what applies them.
                        frame.guidePopup.setFocusable(true);
                        frame.guidePopup.setTouchable(true);
                        frame.guidePopup.setOutsideTouchable(true);
                        frame.guidePopup.update();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }

            case 6: {
                frame.refreshWindowView();
                break;
            }
        }
    }
}
