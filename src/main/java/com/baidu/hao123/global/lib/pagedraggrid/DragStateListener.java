/*
 * CardPage reports true when a drag starts and false once it completes.
 */
package com.baidu.hao123.global.lib.pagedraggrid;

public abstract interface DragStateListener
{
  public abstract void onDragStateChanged(boolean dragging);
}
