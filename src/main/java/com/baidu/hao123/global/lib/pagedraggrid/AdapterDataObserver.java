/*
 * Reacts to adapter notifications for a CardGrid: on a data change it logs, ends any drag and then
 * refreshes the grid's layout, in that order; on invalidation it only logs.
 */
package com.baidu.hao123.global.lib.pagedraggrid;

import android.database.DataSetObserver;

import com.baidu.hao123.global.util.Logger;

final class AdapterDataObserver extends DataSetObserver
{
  final CardGrid grid;

  private AdapterDataObserver(CardGrid paramCardGrid)
  {
    this.grid = paramCardGrid;
  }

  AdapterDataObserver(CardGrid grid, byte unused)
  {
      this(grid);
}

public final void onChanged()
  {
    Logger.warn(this.grid.tag,"AdapterDataSetObserver..onChanged...");
      
    this.grid.endDrag();
      this.grid.refreshLayout();
  }

  public final void onInvalidated()
  {
      Logger.warn(this.grid.tag,"AdapterDataSetObserver..onInvalidated...");
  }
}
