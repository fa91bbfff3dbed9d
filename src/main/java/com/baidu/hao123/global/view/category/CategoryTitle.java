/*
 * Category group header that paints a nine-patch background chosen by its group's type and
 * expansion, switching to the pressed image while its inherited state is 0. applyBackground must
 * run before the first draw, since onDraw uses both backgrounds directly.
 */
package com.baidu.hao123.global.view.category;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;

import com.baidu.hao123.global.R;
import com.baidu.hao123.global.util.BitmapUtils;

public class CategoryTitle extends BdAbsLinearButton {

  private Context context;
  private GroupLayout group;

  private NinePatchDrawable normalBackground;
  private NinePatchDrawable pressedBackground;

  public CategoryTitle(Context context) {
    this(context, null);
  }

  public CategoryTitle(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CategoryTitle(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setWillNotDraw(false);
    this.context = context;
  }

  /**
   * POPULAR groups use the pop images and every other type the plain ones. Expansion swaps only
   * the normal image; the pressed image is the same whether expanded or not. Both drawables are
   * rebuilt on each call.
   */
  public final void applyBackground(GroupLayout group, boolean isExpand) {
    this.group = group;
    Bitmap normalBitmap, pressedBitmap;
    if (!isExpand) {
      if (this.group.getType() == GroupType.POPULAR) {
        normalBitmap = BitmapUtils.loadBitmapById(context,
            R.drawable.cat_title_pop_bg);
        pressedBitmap = BitmapUtils.loadBitmapById(context,
            R.drawable.cat_title_pop_bg_pressed);
      } else {
        normalBitmap = BitmapUtils.loadBitmapById(context,
            R.drawable.cat_title_bg);
        pressedBitmap = BitmapUtils.loadBitmapById(context,
            R.drawable.cat_title_bg_pressed);
      }
    } else {
      if (this.group.getType() == GroupType.POPULAR) {
        normalBitmap = BitmapUtils.loadBitmapById(context,
            R.drawable.cat_title_pop_bg_expand);
        pressedBitmap = BitmapUtils.loadBitmapById(context,
            R.drawable.cat_title_pop_bg_pressed);
      } else {
        normalBitmap = BitmapUtils.loadBitmapById(context,
            R.drawable.cat_title_bg_expand);
        pressedBitmap = BitmapUtils.loadBitmapById(context,
            R.drawable.cat_title_bg_pressed);
      }
    }

    NinePatch normalPatch = new NinePatch(normalBitmap,
        normalBitmap.getNinePatchChunk(), null);
    normalBackground = new NinePatchDrawable(context.getResources(), normalPatch);

    NinePatch pressedPatch = new NinePatch(pressedBitmap,
        pressedBitmap.getNinePatchChunk(), null);
    pressedBackground = new NinePatchDrawable(context.getResources(),
        pressedPatch);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Any state other than 0, including the released -1, draws the normal background. Painting in
    // onDraw happens before child views are drawn, so children appear on top.
    if (getState() != 0) {
      normalBackground.setBounds(0, 0, this.getWidth(), this.getHeight());
      normalBackground.draw(canvas);
    } else {
      pressedBackground.setBounds(0, 0, this.getWidth(), this.getHeight());
      pressedBackground.draw(canvas);
    }
  }
}
