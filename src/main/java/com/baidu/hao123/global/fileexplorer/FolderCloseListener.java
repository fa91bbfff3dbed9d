/*
 * Click handler for the create-folder dialog's close button; like cancel, it only dismisses the
 * dialog passed in and creates nothing.
 */
package com.baidu.hao123.global.fileexplorer;

import android.app.Dialog;
import android.view.View;

final class FolderCloseListener
  implements View.OnClickListener
{
  final FileExplorerPanel panel;
  private final Dialog dialog;

  FolderCloseListener(FileExplorerPanel paramFileExplorerPanel, Dialog paramDialog)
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
