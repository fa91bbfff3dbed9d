/*
 * Click handler for one card view: a click starts the grid's delete animation on the view captured
 * at construction, and ClickAnimationListener removes the card once that animation ends.
 */
package com.baidu.hao123.global.lib.pagedraggrid;

import android.view.View;
import android.view.animation.Animation;

final class CardClickListener
  implements View.OnClickListener
{
  CardClickListener(CardGrid paramCardGrid, View paramView, CardInfo paramCardInfo)
  {
    this.grid = paramCardGrid;
    this.view = paramView;
    this.info = paramCardInfo;
  }

  @Override
public final void onClick(View paramView)
  {
    Animation deleteAnimation = CardGrid.createDeleteAnimation();
    deleteAnimation.setAnimationListener(new ClickAnimationListener(this, this.view, this.info));
    this.view.startAnimation(deleteAnimation);
  }

private final CardInfo info;
private final View view;
/**
 * Package-visible so ClickAnimationListener can reach the page through it.
 */
final CardGrid grid;
}
