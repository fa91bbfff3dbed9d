/*
 * A horizontal composite holding an optional label, a single-line EditText filling the remaining
 * width, and a clear button. The wrapper listens to the EditText's focus and to its text changes
 * through TextWatcherDispatcher. It uses these to show the clear button only when there is text,
 * and, with autoHideClear false, only while focused. The label text comes from index 0 of
 * StyleableResources.tabAttrs, and a missing resource hides it.
 */
package com.baidu.hao123.global.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.hao123.global.R;
import com.baidu.hao123.global.StyleableResources;

import java.util.ArrayList;
import java.util.List;

public class EditTextWrapper extends LinearLayout implements TextWatcher, View.OnFocusChangeListener {
    /**
     * The wrapper's setOnFocusChangeListener stores the listener here instead of on the layout.
     * onFocusChange forwards the EditText's focus events to it, so callers receive focus changes
     * of the inner field.
     */
    private View.OnFocusChangeListener focusChangeListener;

    /**
     * True makes the clear button follow text alone while typing; false also requires focus.
     */
    public boolean autoHideClear = true;
    EditText editText;
    private ImageView clearButton;
    private TextView label;
    /**
     * The wrapper adds itself here before TextWatcherDispatcher is registered on the EditText.
     */
    List watchers = new ArrayList();
    ClearCallback textChangeListener;
    private Predicate touchListener;
    public EditTextWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        label = new TextView(context);
        addView(label, 0);
        // The wrapper's XML attributes are passed on so they configure the inner field as well.
        editText = new EditText(context, attrs);
        editText.setId(0);
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setOnFocusChangeListener(this);
        watchers.add(this);
        editText.addTextChangedListener(new TextWatcherDispatcher(this));
        addView(editText, 1);
        // addView has just given the child LinearLayout.LayoutParams, so this cast holds.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)editText.getLayoutParams();
        params.width = LayoutParams.FILL_PARENT;
        params.height = LayoutParams.FILL_PARENT;
        // Weight 1 lets the field take all width left over by the label and the button.
        params.weight = 1.0F;
        params.leftMargin = 2;
        params.rightMargin = 2;
        editText.setSingleLine(true);
        editText.setLayoutParams(params);
        clearButton = new ImageView(context);
        clearButton.setImageResource(R.drawable.searchbox_clear_text);
        clearButton.setOnClickListener(new ClearClickListener(this));
        addView(clearButton, 2);
        params = (LinearLayout.LayoutParams)clearButton.getLayoutParams();
        params.width = LayoutParams.WRAP_CONTENT;
        params.height = LayoutParams.WRAP_CONTENT;
        params.rightMargin = 8;
        clearButton.setLayoutParams(params);
        // Starts hidden because the field starts empty.
        clearButton.setVisibility(GONE);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableResources.tabAttrs, 0, 0);
        int stringResId = typedArray.getResourceId(0, 0);
        typedArray.recycle();
        if (stringResId == 0)
        {
            label.setVisibility(GONE);
        } else
        {
            label.setVisibility(VISIBLE);
            label.setText(stringResId);
        }
    }

    public final EditText getEditText()
    {
        return editText;
    }

    public final void setTextChangeListener(ClearCallback callback)
    {
        textChangeListener = callback;
    }

    public final void setTouchListener(Predicate callback)
    {
        touchListener = callback;
    }

    public final void setText(CharSequence text)
    {
        editText.setText(text);
    }

    public void afterTextChanged(Editable s)
    {
    }

    public final String getText()
    {
        // Trimmed; use getEditText for the raw text.
        return editText.getText().toString().trim();
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    public void onFocusChange(View v, boolean hasFocus)
    {
        // Gaining focus with text shows the button. Losing focus always hides it, even when
        // autoHideClear is true.
        if (hasFocus && editText.getText().toString().length() > 0)
        {
            clearButton.setVisibility(VISIBLE);
        } else
        {
            clearButton.setVisibility(GONE);
        }
        if (null != focusChangeListener)
        {
            focusChangeListener.onFocusChange(v, hasFocus);
        }
    }

    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        if (touchListener != null)
        {
            // Called on every touch passing through the layout; the result is ignored, and
            // interception is left to the superclass.
            touchListener.test();
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        if (autoHideClear) {
            if (s.length() > 0)
            {
                clearButton.setVisibility(VISIBLE);
            } else
            {
                clearButton.setVisibility(GONE);
            }
        } else {
            // With autoHideClear false, typing while unfocused never shows the button.
            if (editText.hasFocus() && s.length() > 0) {
                clearButton.setVisibility(VISIBLE);
            } else {
                clearButton.setVisibility(GONE);
            }
        }
    }
    
    public void setOnFocusChangeListener(View.OnFocusChangeListener onFocusChangeListener){
        focusChangeListener = onFocusChangeListener;
    }
}
