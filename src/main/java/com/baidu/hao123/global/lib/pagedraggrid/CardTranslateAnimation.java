package com.baidu.hao123.global.lib.pagedraggrid;

import android.view.View;
import android.view.animation.TranslateAnimation;

final class CardTranslateAnimation extends TranslateAnimation
{
  public CardTranslateAnimation(CardGrid paramCardGrid, float paramFloat1, float paramFloat2)
  {
    // Animates from the given offset to 0, so the view ends at its own layout position.
    super(paramFloat1, 0.0F, paramFloat2, 0.0F);
    this.grid = paramCardGrid;
  }

  public int newPosition;
  public int oldPosition;
  public View itemView;
  final CardGrid grid;
}
