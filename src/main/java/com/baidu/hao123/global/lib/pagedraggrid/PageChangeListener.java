/*
 * CardPage passes the old and new page index; both match after a page-count change.
 */
package com.baidu.hao123.global.lib.pagedraggrid;

public abstract interface PageChangeListener
{
  public abstract void onPageChanged(int oldPage, int newPage);
}
