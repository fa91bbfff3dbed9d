package com.baidu.hao123.global.view.category;

import android.content.Context;

/**
 * The popular group's layout: the same grid as SitesLayout with two wider columns.
 */
public class PopSitesLayout extends SitesLayout {

  public PopSitesLayout(Context context) {
    super(context, 2);
  }
}
