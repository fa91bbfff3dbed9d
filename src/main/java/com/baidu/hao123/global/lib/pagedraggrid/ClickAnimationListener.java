/*
 * Listens to a card's delete animation; when it ends, the view is hidden and the page behind the
 * grid is asked to remove the card by its id.
 */
package com.baidu.hao123.global.lib.pagedraggrid;

import android.view.View;
import android.view.animation.Animation;

final class ClickAnimationListener
  implements Animation.AnimationListener
{
  ClickAnimationListener(CardClickListener paramCardClickListener, View paramView, CardInfo paramCardInfo)
  {
    this.parent = paramCardClickListener;
    this.view = paramView;
    this.info = paramCardInfo;
  }

  public final void onAnimationEnd(Animation paramAnimation)
  {
    // The view keeps its slot until removeCardById rebuilds the cards.
    this.view.setVisibility(View.INVISIBLE);
    // The page is reached through the click listener's grid; the id is boxed to fit
    // removeCardById.
    this.parent.grid.page.removeCardById(Long.valueOf(this.info.getCardId()));
  }

  public final void onAnimationRepeat(Animation paramAnimation)
  {
  }

  public final void onAnimationStart(Animation paramAnimation)
  {
  }

  final CardClickListener parent;
  
  private final View view;
  private final CardInfo info;
}
