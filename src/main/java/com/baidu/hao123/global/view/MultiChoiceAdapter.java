/*
 * Array adapter for multi-choice dialog lists. While building each row, it marks the row checked
 * in the ListView when the params' checkedItems array flags that position.
 */
package com.baidu.hao123.global.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.baidu.hao123.global.R;

final class MultiChoiceAdapter extends ArrayAdapter<CharSequence> {
  final PopupDialogParams params;
  private final ListView listView;
  
  MultiChoiceAdapter(PopupDialogParams params, Context context, CharSequence[] items,
      ListView listView) {
    super(context, R.layout.popup_dialog_multichoice, android.R.id.text1, items);
    this.params = params;
    this.listView = listView;
  }
  
  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    View view = super.getView(position, convertView, parent);
    // Without a checkedItems array no rows are pre-checked; checkedItems must be at least as long
    // as items. A false entry leaves the row as it is, so this only adds checks and never clears
    // one.
    if (params.checkedItems != null) {
      boolean isItemChecked = params.checkedItems[position];
      if (isItemChecked) {
        listView.setItemChecked(position, true);
      }
    }
    return view;
  }
}
