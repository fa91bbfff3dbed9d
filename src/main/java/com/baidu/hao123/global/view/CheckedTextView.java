/*
 * A TextView implementing Checkable that draws a check-mark drawable at its left edge. setChecked
 * refreshes the drawable state. onCreateDrawableState adds state_checked, and drawableStateChanged
 * pushes the merged state into the drawable, so a state-list drawable switches image. Index 1 of
 * StyleableResources.sliderAttrs supplies the drawable and index 0 supplies the initial checked
 * value.
 */
package com.baidu.hao123.global.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Checkable;
import android.widget.TextView;

import com.baidu.hao123.global.StyleableResources;

public class CheckedTextView extends TextView implements Checkable {

    /**
     * Merged into the view's drawable state while checked; the constructor also uses it to measure
     * the checked image.
     */
    private static final int[] CHECKED_STATE_SET = {
        android.R.attr.state_checked
    };
    private Drawable checkMarkDrawable;
    /**
     * Taken from the drawable's intrinsic width once, in the constructor, and used for every draw.
     */
    private int checkMarkWidth;
    private boolean checked;
    /**
     * Horizontal drawing position in pixels; 0 draws the mark flush with the view's left edge.
     */
    private float checkMarkLeft;
    private float density;

    public CheckedTextView(Context context) {
        this(context, null);
    }

    public CheckedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Used only to add a 2 dp downward nudge when the mark is centred vertically.
        density = context.getResources().getDisplayMetrics().density;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableResources.sliderAttrs, defStyle, 0);

        Drawable checkMark = typedArray.getDrawable(1);
        if (checkMark != null) {
            if (checkMarkDrawable != null) {
                checkMarkDrawable.setCallback(null);
                unscheduleDrawable(checkMarkDrawable);
            }
            if (checkMark != null) {
                checkMark.setCallback(this);
                // Keeps the drawable's visibility in line with the view, since the view is its
                // callback.
                checkMark.setVisible(getVisibility() == VISIBLE, false);
                // Measures the drawable in its checked state before restoring the view's real
                // state. This way the minimum height and width cover the checked image.
                checkMark.setState(CHECKED_STATE_SET);
                setMinHeight(checkMark.getIntrinsicHeight());
                checkMarkWidth = checkMark.getIntrinsicWidth();
                checkMark.setState(getDrawableState());
            }
            checkMarkDrawable = checkMark;
            requestLayout();
        }

        // setChecked only refreshes when the value changes, and the field starts false, so a false
        // attribute causes no refresh.
        setChecked(typedArray.getBoolean(0, false));
        checkMarkLeft = 0;
        typedArray.recycle();
    }

    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        boolean populated = super.dispatchPopulateAccessibilityEvent(event);
        if (!populated) {
            // The checked flag is added only when the superclass did not already populate the
            // event.
            event.setChecked(checked);
        }
        return populated;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        if (checkMarkDrawable != null) {
            int[] myDrawableState = getDrawableState();

            checkMarkDrawable.setState(myDrawableState);

            invalidate();
        }
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Reserves one extra slot so mergeDrawableStates has room for state_checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Drawable checkMarkDrawable = this.checkMarkDrawable;
        if (checkMarkDrawable != null) {
            int verticalGravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
            int height = checkMarkDrawable.getIntrinsicHeight();

            int y = 0;

            switch (verticalGravity) {
            case Gravity.CENTER_VERTICAL:
                // Centres in the free height, then shifts down 2 dp. For example, with view height
                // 48, mark 24 and density 2, y = 12 + 4 = 16. Top or unset gravity leaves y at 0.
                y = (getHeight() - height) >> 1;
                y += Math.round(2.0f * density);
                break;

            case Gravity.BOTTOM:
                y = getHeight() - height;
                break;
            }
            int left = Math.round(checkMarkLeft);
            // The mark's height is re-read on every draw, while its width is the value cached at
            // construction.
            checkMarkDrawable.setBounds(left, y, left + checkMarkWidth, y + height);

            checkMarkDrawable.draw(canvas);
        }
    }

    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
    }

    public void toggle() {
        setChecked(!checked);
    }
}
