/*
 * Runs on the grid's handler after DelayedLayoutTask fires, calling turnPageWhileDragging with the
 * edge flags, then updateDeleteButtons, then scaleSelected, in that order.
 */
package com.baidu.hao123.global.lib.pagedraggrid;

final class PostLayoutRunnable
  implements Runnable
{
  final DelayedLayoutTask task;

  private final boolean rightEdge;
  private final boolean leftEdge;

  PostLayoutRunnable(DelayedLayoutTask paramDelayedLayoutTask, boolean rightEdge, boolean leftEdge)
  {
    this.task = paramDelayedLayoutTask;
    this.rightEdge = rightEdge;
    this.leftEdge = leftEdge;
  }

  @Override
public final void run()
  {
    this.task.grid.turnPageWhileDragging(this.rightEdge, this.leftEdge);
    this.task.grid.updateDeleteButtons();
    this.task.grid.scaleSelected();
  }
}
