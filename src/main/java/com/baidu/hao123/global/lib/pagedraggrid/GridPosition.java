package com.baidu.hao123.global.lib.pagedraggrid;

/**
 * Grid cell given as column and row.
 */
final class GridPosition
{
  final CardGrid grid;

  public GridPosition(CardGrid paramCardGrid, int paramInt1, int paramInt2)
  {
    this.grid=paramCardGrid;
    
    this.col = paramInt1;
    this.row = paramInt2;
  }

  public int col;
  public int row;
}
