/*
 * Animation listener that makes the CardTranslateAnimation's itemView visible when the animation
 * ends; itemView must be assigned before then, since it is read only at that moment.
 */
package com.baidu.hao123.global.lib.pagedraggrid;

import android.view.View;
import android.view.animation.Animation;

final class ShowViewListener implements Animation.AnimationListener
{
  final CardGrid grid;
  private final CardTranslateAnimation animation;

  ShowViewListener(CardGrid paramCardGrid, CardTranslateAnimation paramCardTranslateAnimation)
  {
    this.grid = paramCardGrid;
    this.animation = paramCardTranslateAnimation;
  }

  public final void onAnimationEnd(Animation paramAnimation)
  {
    this.animation.itemView.setVisibility(View.VISIBLE);
  }

  public final void onAnimationRepeat(Animation paramAnimation)
  {
  }

  public final void onAnimationStart(Animation paramAnimation)
  {
  }
}
