/*
 * Holds a view with its position and target x and y, which toString prints for logging.
 */
package com.baidu.hao123.global.lib.pagedraggrid;

import android.view.View;

final class MoveInfo
{
  MoveInfo(CardGrid paramCardGrid)
  {
    this.grid = paramCardGrid;
  }

  public final String toString()
  {
    return "position: " + this.position + ", targetX =" + this.targetX + ",targetY = " + this.targetY;
  }

  int position;
  int targetX;
  int targetY;
  View view;
  final CardGrid grid;
}
