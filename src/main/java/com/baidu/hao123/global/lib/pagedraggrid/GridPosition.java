package com.baidu.hao123.global.lib.pagedraggrid;

/**
 * Grid cell given as page and position in that page.
 */
final class GridPosition
{
  final CardGrid grid;

  public GridPosition(CardGrid paramCardGrid, int pageIndex, int posInPage)
  {
    this.grid=paramCardGrid;
    
    this.pageIndex = pageIndex;
    this.posInPage = posInPage;
  }

  public int pageIndex;
  public int posInPage;
}
