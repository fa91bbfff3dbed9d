/*
 * Handles the header's add-tab button: it tells the owner's TabListener to add a tab, then closes
 * the menu, dismisses the tab window and refreshes the windows.
 */
package com.baidu.hao123.global.view.tab;

import android.view.View;

import com.baidu.hao123.global.Hao123App;

final class AddTabClickListener implements View.OnClickListener {
    final TabHeader owner;

  AddTabClickListener(TabHeader tabHeader) {
    owner = tabHeader;
  }

  @Override
  public final void onClick(View v) {
    owner.listener.onAddTab();
    Hao123App.getMainActivity().closeMenu();
    Hao123App.getMainActivity().getTabWindow().dismiss();
    Hao123App.getMainActivity().refreshWindows();
  }
}
