/*
 * Array adapter for single-choice and plain dialog lists: the caller passes the row layout, and
 * each item's text goes into the view with id android.R.id.text1.
 */
package com.baidu.hao123.global.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

final class SingleChoiceAdapter extends ArrayAdapter<CharSequence> {
  final PopupDialogParams params;

  SingleChoiceAdapter(PopupDialogParams params, Context context, int resource,
      CharSequence[] items) {
    super(context, resource, android.R.id.text1, items);
    this.params = params;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    // Adds nothing to ArrayAdapter's row building; any checked state comes from the ListView's
    // choice mode.
    return super.getView(position, convertView, parent);
  }
}
