package com.baidu.hao123.global.lib.pagedraggrid;

final class PostLayoutRunnable
  implements Runnable
{
  final DelayedLayoutTask task;

  private final boolean refreshFirst;
  private final boolean refreshSecond;

  PostLayoutRunnable(DelayedLayoutTask paramDelayedLayoutTask, boolean paramBoolean1, boolean paramBoolean2)
  {
    this.task = paramDelayedLayoutTask;
    this.refreshFirst = paramBoolean1;
    this.refreshSecond = paramBoolean2;
  }

  @Override
public final void run()
  {
    // Order matters: lay out first, then reset buttons, then scale the selected card.
    this.task.grid.turnPageWhileDragging(this.refreshFirst, this.refreshSecond);
    this.task.grid.updateDeleteButtons();
    this.task.grid.scaleSelected();
  }
}
