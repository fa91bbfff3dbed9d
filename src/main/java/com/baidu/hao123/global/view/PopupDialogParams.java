/*
 * Holder for popup dialog options that callers fill through public fields. apply copies them into
 * a PopupDialogController: a non-null title and message, and button labels with their listeners.
 * When items is set, it also supplies an inflated ListView with an adapter, a choice mode and an
 * item click listener.
 */
package com.baidu.hao123.global.view;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.baidu.hao123.global.R;

public final class PopupDialogParams {
  public final Context context;
  public CharSequence title;
  public CharSequence message;
  public CharSequence positiveText;
  public DialogInterface.OnClickListener positiveListener;
  public CharSequence negativeText;
  public DialogInterface.OnClickListener negativeListener;
  public CharSequence[] items;
  public boolean[] checkedItems;
  public boolean singleChoice;
  public boolean multiChoice;
  public Cursor cursor;
  public DialogInterface.OnMultiChoiceClickListener multiChoiceListener;
  public DialogInterface.OnClickListener itemListener;
  /**
   * -1 leaves every row unchecked; the value is copied to the controller whenever items is set.
   */
  public int checkedItem = -1;
  private final LayoutInflater inflater;

  public PopupDialogParams(Context context) {
    this.context = context;
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  public final void apply(PopupDialogController controller) {
    if (title != null) {
      controller.title = title;
    }
    if (message != null) {
      controller.message = message;
    }
    // A label with a null listener still shows a button, and clicking it only dismisses the
    // dialog.
    if (positiveText != null) {
      controller.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, positiveListener);
    }
    if (negativeText != null) {
      controller.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, negativeListener);
    }
    if (items != null) {
      // Inflated with a null parent; setupViews later adds it to the content panel with its own
      // layout params.
      ListView lv = (ListView) inflater.inflate(R.layout.popup_dialog_listview, null);
      ArrayAdapter<CharSequence> adapter = null;
      if (multiChoice) {
        if (cursor == null) {
          adapter = new MultiChoiceAdapter(this, context, items, lv);
        }
      } else {
        // Single-choice lists use the single-choice row layout, and all other lists use plain item
        // rows.
        int layout = singleChoice ? R.layout.popup_dialog_singlechoice : R.layout.popup_dialog_item;
        if (cursor == null) {
          adapter = new SingleChoiceAdapter(this, context, layout, items);
        }
      }
      controller.adapter = adapter;
      controller.checkedItem = checkedItem;
      // itemListener takes priority, so when both are set, multiChoiceListener is never attached
      // to the list.
      if (itemListener != null) {
        lv.setOnItemClickListener(new SingleChoiceItemListener(this, controller));
      } else if (multiChoiceListener != null) {
        lv.setOnItemClickListener(new MultiChoiceItemListener(this, lv, controller));
      }
      if (singleChoice) {
        lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
      } else if (multiChoice) {
        lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
      }
      controller.listView = lv;
    }
  }
}
