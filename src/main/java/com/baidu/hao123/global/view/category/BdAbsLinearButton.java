/*
 * Linear layout that paints itself from drawables named in XML and tracks press state from
 * touches. The constructor loads up to six normal drawables and one selected drawable.
 * currentDrawable picks between them from the inherited state fields, and both onMeasure and
 * onDraw use its choice. Touches change state through setState, whose hook here repaints, and a
 * completed press calls the CategoryListener's onReset.
 */
package com.baidu.hao123.global.view.category;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.baidu.hao123.global.StyleableResources;

public class BdAbsLinearButton extends BdLinearWidget {

  private static final Rect tempRect = new Rect();
  private Drawable[] normalDrawables;
  private Drawable[] selectedDrawables;

  private CategoryListener listener;

  /**
   * The six-slot array is created on the first nonzero id, so a view with no normal drawables
   * keeps it null; an id of 0 leaves its slot empty.
   */
  private void loadDrawable(int index, int id) {
    if (id != 0) {
      if (normalDrawables == null) {
        normalDrawables = new Drawable[6];
      }
      normalDrawables[index] = this.getContext().getResources().getDrawable(id);
    }
  }

  public BdAbsLinearButton(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public BdAbsLinearButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    final TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableResources.pullAttrs, defStyle, 0);

    // Attribute indices 0, 1, 3, 4, 5 and 6 fill normal slots 0 to 5 in that order; index 2
    // supplies the selected drawable below instead.
    final int leftDrawable = typedArray.getResourceId(0, 0);
    loadDrawable(0, leftDrawable);

    final int rightDrawable = typedArray.getResourceId(1, 0);
    loadDrawable(1, rightDrawable);

    final int middleDrawable = typedArray.getResourceId(3, 0);
    loadDrawable(2, middleDrawable);

    final int leftFocusedDrawable = typedArray.getResourceId(4, 0);
    loadDrawable(3, leftFocusedDrawable);

    final int rightFocusedDrawable = typedArray.getResourceId(5, 0);
    loadDrawable(4, rightFocusedDrawable);

    final int middleFocusedDrawable = typedArray.getResourceId(6, 0);
    loadDrawable(5, middleFocusedDrawable);

    // Only slot 0 is ever filled, matching state 0, the pressed value.
    final int defaultSelectedDrawable = typedArray.getResourceId(2, 0);
    if (defaultSelectedDrawable != 0) {
      if (selectedDrawables == null) {
        selectedDrawables = new Drawable[6];
      }
      selectedDrawables[0] = getContext().getResources().getDrawable(defaultSelectedDrawable);
    }
    typedArray.recycle();
  }

  /**
   * Returns null when neither array has a usable entry, so onDraw draws nothing and onMeasure
   * keeps the superclass size; baseState must stay within 0 to 5.
   */
  private Drawable currentDrawable() {
    // state -1 means released; otherwise prefer the selected drawable
    if (state != -1 && selectedDrawables != null && selectedDrawables[state] != null) {
      return selectedDrawables[state];
    }
    if (normalDrawables != null && normalDrawables[baseState] != null) {
      return normalDrawables[baseState];
    }
    return null;
  }

  @Override
  public final void onStateChanged() {
    invalidate();
  }

  public final void setListener(final CategoryListener listener) {
	  this.listener = listener;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    Drawable current = currentDrawable();
    if (current != null) {
      // Empty bounds are stretched to the view only for this draw and then zeroed again, so the
      // next draw fits the current size; bounds already set are kept.
      if (current.getBounds().isEmpty()) {
        current.setBounds(0, 0, this.getWidth(), this.getHeight());
        current.draw(canvas);
        current.setBounds(0, 0, 0, 0);
      } else {
        current.draw(canvas);
      }
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    Drawable current = currentDrawable();
    if (current != null) {
      int widthSize = MeasureSpec.getSize(widthMeasureSpec);
      int widthMode = MeasureSpec.getMode(widthMeasureSpec);
      int heightSize = MeasureSpec.getSize(heightMeasureSpec);
      int heightMode = MeasureSpec.getMode(heightMeasureSpec);

      // EXACTLY specs keep the given size; AT_MOST and UNSPECIFIED take the drawable's minimum,
      // e.g. AT_MOST 200 with a 48 px wide drawable measures 48.
      int measuredWidth = widthMode == MeasureSpec.EXACTLY ? widthSize : current.getMinimumWidth();
      int measuredHeight = heightMode == MeasureSpec.EXACTLY ? heightSize : current.getMinimumHeight();
      setMeasuredDimension(measuredWidth, measuredHeight);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getAction()) {
    case MotionEvent.ACTION_DOWN:
      this.setState(0);
      break;

    case MotionEvent.ACTION_UP:
      // Read before resetting so onReset fires only when a press still inside the view is lifted;
      // dragging out, which sets -1, then lifting gives no callback.
      int originState = this.state;
      this.setState(-1);
      if (originState == 0 && listener != null) {
        listener.onReset();
      }
      break;

    case MotionEvent.ACTION_MOVE:
      int width = this.getWidth();
      int height = this.getHeight();

      float x = event.getX();
      float y = event.getY();

      if (x < 0 || x > width || y < 0 || y > height) {
        this.setState(-1);
      } else {
        this.setState(0);
      }
      break;

    case MotionEvent.ACTION_CANCEL:
      this.setState(-1);
      break;

    }
    // Every event is consumed, so later MOVE and UP events of the gesture keep coming to this
    // view.
    return true;
  }
}
