/*
 * On a move it marks the CardPage as touching; on lift or cancel it snaps the scroll to a page
 * picked from the swipe direction against initX, clamped to the last page.
 */
package com.baidu.hao123.global.lib.pagedraggrid;

import android.view.MotionEvent;
import android.view.View;

import com.baidu.hao123.global.util.Logger;

final class PageTouchListener
  implements View.OnTouchListener
{
  PageTouchListener(CardPage paramCardPage)
  {
    this.page = paramCardPage;
  }

  @Override
  public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    boolean handled = false;

    switch (paramMotionEvent.getAction())
    {
    case MotionEvent.ACTION_UP:
    case MotionEvent.ACTION_CANCEL:
    {
      this.page.touching = false;
      int width = this.page.getMeasuredWidth();
      // E.g. width 1000, initX 0: scroll 150 gives (150+900)/1000 = 1, the next page, but 50 gives
      // 0, so at least a tenth of a width turns the page.
      int page;
      // snap to the next or previous page depending on the swipe direction
      if (this.page.getScrollX() - this.page.initX > 0)
        page = (this.page.getScrollX() + width * 9 / 10) / width;
      else if (this.page.getScrollX() - this.page.initX < 0)
        page = (width / 10 + this.page.getScrollX()) / width;
      else
        break;

      if (this.page.adapter != null && page >= this.page.adapter.getPageCount())
    	  page = this.page.adapter.getPageCount() - 1;
      
      this.page.initX = page * width;
      Logger.debug(this.page.logTag, "onTouch...page.." + page + ", mInitX =" + this.page.initX);
      this.page.scrollToPage(page);
      // True consumes the event so the scroll view's own lift handling is skipped.
      handled = true;
      break;
    }
    case MotionEvent.ACTION_MOVE:
    	this.page.touching = true;
    	break;
    default:
      break;
    }

    return handled;
  }

  final CardPage page;
}
