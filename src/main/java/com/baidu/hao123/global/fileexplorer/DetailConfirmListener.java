/*
 * Click handler attached to the file-detail dialog's confirm button; like the delete handler, it
 * joins the panel's stored directory and file name with "/" and passes that path to deleteFile.
 */
package com.baidu.hao123.global.fileexplorer;

import android.view.View;

final class DetailConfirmListener
  implements View.OnClickListener
{
  final FileExplorerPanel panel;

  DetailConfirmListener(FileExplorerPanel paramFileExplorerPanel)
  {
    this.panel = paramFileExplorerPanel;
  }

  @Override
  public final void onClick(View paramView)
  {
    StringBuilder pathBuilder = new StringBuilder(String.valueOf(this.panel.currentPath));
    this.panel.deleteFile(pathBuilder.append("/").append(this.panel.fileName).toString());
  }
}
