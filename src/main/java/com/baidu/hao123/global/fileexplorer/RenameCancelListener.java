/*
 * Click handler for the rename dialog's cancel button; it only dismisses the dialog passed in,
 * leaving the file's name unchanged.
 */
package com.baidu.hao123.global.fileexplorer;

import android.app.Dialog;
import android.view.View;

final class RenameCancelListener
  implements View.OnClickListener
{
  final FileExplorerPanel panel;
  private final Dialog dialog;

  RenameCancelListener(FileExplorerPanel paramFileExplorerPanel, Dialog paramDialog)
  {
    this.panel = paramFileExplorerPanel;
    this.dialog = paramDialog;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.dialog.dismiss();
  }
}
