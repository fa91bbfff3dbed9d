/*
 * Runs work posted by TabHeader on the handler's thread. Case 0 scrolls the tab scroller to arg1,
 * case 1 removes a closed tab, and case 2 re-activates tab arg1 using the header's showCloseButton
 * flag.
 */
package com.baidu.hao123.global.view.tab;

import android.os.Handler;
import android.os.Message;

final class TabHeaderHandler extends Handler {
    final TabHeader owner;

    TabHeaderHandler(TabHeader tabHeader) {
      owner = tabHeader;
    }

    @Override
    public final void handleMessage(Message msg) {
      switch (msg.what) {
          // 滚动到选中的 tab
          case 0:
            owner.tabScroller.smoothScrollTo(0, msg.arg1);
            break;

          // 移除已关闭的 tab
          case 1:
            int id = msg.arg1;
            TabItemView presentTabItemView =
                (TabItemView) owner.tabs.get(id);
            // The view is removed before the map entry, because the lookup needs the entry to
            // still be present.
            owner.tabContainer.removeView(presentTabItemView);
            owner.tabs.remove(id);
            break;

          // 选中 tab
          case 2:
            owner.activateTab(msg.arg1, owner.showCloseButton);
            break;
          default:
            break;
        }
      }
}
