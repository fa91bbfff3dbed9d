/*
 * Translation from offset (fromX, fromY) to zero, carrying target coordinates and the animated
 * view, which ShowViewListener makes visible at the end.
 */
package com.baidu.hao123.global.lib.pagedraggrid;

import android.view.View;
import android.view.animation.TranslateAnimation;

final class CardTranslateAnimation extends TranslateAnimation
{
  public CardTranslateAnimation(CardGrid paramCardGrid, float fromX, float fromY)
  {
    super(fromX, 0.0F, fromY, 0.0F);
    this.grid = paramCardGrid;
  }

  public int targetY;
  public int targetX;
  public View itemView;
  final CardGrid grid;
}
