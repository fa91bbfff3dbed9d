/*
 * Item click listener for multi-choice dialog lists: it copies the ListView's new checked state
 * for the clicked row into params.checkedItems, then reports that state to the params'
 * multi-choice listener.
 */
package com.baidu.hao123.global.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

final class MultiChoiceItemListener implements AdapterView.OnItemClickListener {
  final PopupDialogParams params;
  private final ListView listView;
  private final PopupDialogController controller;

  MultiChoiceItemListener(PopupDialogParams params, ListView listView,
      PopupDialogController controller) {
    this.params = params;
    this.listView = listView;
    this.controller = controller;
  }

  @Override
  public final void onItemClick(AdapterView parent, View view, int position, long id) {
    if (params.checkedItems != null) {
      // Keeps checkedItems in step with the list, so MultiChoiceAdapter does not re-check a row
      // the user just unchecked.
      params.checkedItems[position] = listView.isItemChecked(position);
    }
    params.multiChoiceListener.onClick(controller.dialog, position,
        listView.isItemChecked(position));
  }
}
