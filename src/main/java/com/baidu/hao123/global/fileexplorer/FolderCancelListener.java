/*
 * Click handler for the create-folder dialog's cancel button; it only dismisses the dialog passed
 * in, so no folder is created.
 */
package com.baidu.hao123.global.fileexplorer;

import android.app.Dialog;
import android.view.View;

final class FolderCancelListener
  implements View.OnClickListener
{
  final FileExplorerPanel panel;
  private final Dialog dialog;

  FolderCancelListener(FileExplorerPanel paramFileExplorerPanel, Dialog paramDialog)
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
