/*
 * Timer task that, when it fires while the grid is scrolling, clears that state and posts
 * PostLayoutRunnable with the two edge flags to the grid's handler; otherwise it does nothing.
 */
package com.baidu.hao123.global.lib.pagedraggrid;

import java.util.TimerTask;

final class DelayedLayoutTask extends TimerTask
{
  final CardGrid grid;
  private final boolean rightEdge;
  private final boolean leftEdge;

  DelayedLayoutTask(CardGrid paramCardGrid, boolean rightEdge, boolean leftEdge)
  {
    this.grid = paramCardGrid;
    this.rightEdge = rightEdge;
    this.leftEdge = leftEdge;
  }

  public final void run()
  {
    if (this.grid.isScrolling)
    {
      this.grid.resetScrolling();
      this.grid.handler.post(new PostLayoutRunnable(this, this.rightEdge, this.leftEdge));
    }
  }
}
