/*
 * Confirm handler for the create-folder dialog: passes the typed name to the panel's
 * fileView.createFolder, then clears the field and closes the dialog.
 */
package com.baidu.hao123.global.fileexplorer;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

final class FolderConfirmListener
  implements View.OnClickListener
{
  final FileExplorerPanel panel;
  private final EditText nameInput;
  private final Dialog dialog;

  FolderConfirmListener(FileExplorerPanel paramFileExplorerPanel, EditText paramEditText, Dialog paramDialog)
  {
    this.panel = paramFileExplorerPanel;
    this.nameInput = paramEditText;
    this.dialog = paramDialog;
  }

  @Override
  public final void onClick(View paramView)
  {
    // An empty name skips creation but still clears and dismisses, so confirming with no text just
    // closes the dialog.
    if (!TextUtils.isEmpty(this.nameInput.getText().toString()))
    {
        this.panel.fileView.createFolder(this.nameInput.getText().toString());
    }
    this.nameInput.setText("");
    this.dialog.dismiss();
  }
}
