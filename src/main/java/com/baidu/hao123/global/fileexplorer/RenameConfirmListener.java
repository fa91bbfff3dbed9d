/*
 * Confirm handler for the rename dialog: renames the panel's current file to the typed name
 * through fileView.renameItem, then clears the field and closes the dialog.
 */
package com.baidu.hao123.global.fileexplorer;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

final class RenameConfirmListener
  implements View.OnClickListener
{
  final FileExplorerPanel panel;
  private final EditText nameInput;
  private final Dialog dialog;

  RenameConfirmListener(FileExplorerPanel paramFileExplorerPanel, EditText paramEditText, Dialog paramDialog)
  {
    this.panel = paramFileExplorerPanel;
    this.nameInput = paramEditText;
    this.dialog = paramDialog;
  }

  @Override
  public final void onClick(View paramView)
  {
    // The directory and old name are read from the panel at click time; an empty new name skips
    // the rename but still dismisses.
    if (!TextUtils.isEmpty(this.nameInput.getText().toString()))
      this.panel.fileView.renameItem(this.panel.currentPath, this.panel.fileName, this.nameInput.getText().toString());
    this.nameInput.setText("");
    this.dialog.dismiss();
  }
}
