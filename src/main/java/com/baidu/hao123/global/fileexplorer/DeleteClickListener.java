/*
 * Click handler for the delete dialog's confirm button: joins the panel's stored directory and
 * file name with "/" and passes that full path to the panel's deleteFile.
 */
package com.baidu.hao123.global.fileexplorer;

import android.view.View;

final class DeleteClickListener
  implements View.OnClickListener
{
  final FileExplorerPanel panel;

  DeleteClickListener(FileExplorerPanel paramFileExplorerPanel)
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
