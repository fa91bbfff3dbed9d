package com.baidu.hao123.global.lib.pagedraggrid;

/**
 * Grid cell given as page and position in that page.
 */
final class GridPosition
{
  final CardGrid grid;

  public GridPosition(CardGrid paramCardGrid, int paramInt1, int paramInt2)
  {
    this.grid=paramCardGrid;
    
    this.pageIndex = paramInt1;
    this.posInPage = paramInt2;
  }

  public int pageIndex;
  public int posInPage;
}
