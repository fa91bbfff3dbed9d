/*
 * When invoked, saves the explorer's current directory as the app's download path. It then returns
 * that directory to the caller as the "path" extra with result code 107, and finishes the
 * activity.
 */
package com.baidu.hao123.global.fileexplorer;

import android.content.Intent;

import com.baidu.hao123.global.activity.ActionCallback;
import com.baidu.hao123.global.activity.CardMainActivity;
import com.baidu.hao123.global.config.AppConfig;

final class ActivityResultCallback
  implements ActionCallback
{
  final DownloadFolderActivity activity;

  ActivityResultCallback(DownloadFolderActivity paramDownloadFolderActivity)
  {
    this.activity = paramDownloadFolderActivity;
  }

  @Override
  public final void invoke()
  {
    // If the activity has no explorer, the callback does nothing: no path is saved and the
    // activity stays open.
    if (this.activity.explorer != null)
    {
      String path = this.activity.explorer.getPath();
      AppConfig.getInstance().setDownloadPath(path);
      Intent resultIntent = new Intent(this.activity, CardMainActivity.class);
      resultIntent.putExtra("path", path);
      this.activity.setResult(107, resultIntent);
      this.activity.finish();
    }
  }
}
