/*
 * A TextView that truncates its text to maxLines and ends it with "...", cutting at word
 * boundaries. onTextChanged records the full text and flags work. onDraw then measures candidates
 * with StaticLayout using the view's paint, inner width and line spacing, and installs the
 * shortened text. ignoreTextChange stops that internal setText from replacing fullText.
 */
package com.baidu.hao123.global.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class EllipsizingTextView extends TextView {
    private final List listeners = new ArrayList();
    private boolean ellipsized;
    private String fullText;
    private boolean ignoreTextChange;
    /**
     * -1 means no limit, so onDraw keeps the full text.
     */
    private int maxLines = -1;
    private boolean needsEllipsize;
    /**
     * Mirrored from setLineSpacing because StaticLayout needs the same spacing to count lines as
     * the view does.
     */
    private float spacingAdd = 0.0F;
    private float spacingMultiplier = 1.0F;

    public EllipsizingTextView(Context context) {
        super(context);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private Layout buildLayout(String text) {
        // Uses the width inside the padding and includepad false. Before the first layout,
        // getWidth is 0.
        return new StaticLayout(text, getPaint(), (getWidth() - getPaddingLeft()) - getPaddingRight(),
                Layout.Alignment.ALIGN_NORMAL, spacingMultiplier, spacingAdd, false);
    }

    protected void onDraw(Canvas canvas) {
        if (needsEllipsize) {
            // Turns off the superclass's own ellipsizing so it does not compete with this
            // truncation.
            super.setEllipsize(null);
            boolean textEllipsized = false;
            String text = fullText;
            Layout layout;
            if (maxLines != -1) {
                layout = buildLayout(text);
                if (layout.getLineCount() > maxLines) {
                    text = fullText.substring(0, layout.getLineEnd(maxLines - 1)).trim();
                    do {
                        layout = buildLayout((new StringBuilder(String.valueOf(text))).append("...").toString());
                        if (layout.getLineCount() <= maxLines)
                            break;
                        int lastSpace = text.lastIndexOf(' ');
                        if (lastSpace == -1)
                            break;
                        text = text.substring(0, lastSpace);
                    } while (true);
                    text = (new StringBuilder(String.valueOf(text))).append("...").toString();
                    textEllipsized = true;
                }
            }
            // Calling setText only on a change avoids re-triggering onTextChanged and another draw
            // with identical text.
            if (!text.equals(getText())) {
                ignoreTextChange = true;
                try {
                    setText(text);
                }finally {
                    ignoreTextChange = false;
                }
            }
            needsEllipsize = false;
            if (textEllipsized != ellipsized) {
                ellipsized = textEllipsized;
                for (Object listener : listeners) {
                }

            }
        }
        super.onDraw(canvas);
    }

    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        if(!ignoreTextChange) {
            // Only external text changes reach here, so fullText always holds the untruncated
            // string.
            fullText = text.toString();
            needsEllipsize = true;
        }
    }

    public void setEllipsize(TextUtils.TruncateAt where) {

    }

    public void setLineSpacing(float add, float mult) {
        spacingAdd = add;
        spacingMultiplier = mult;
        super.setLineSpacing(add, mult);
    }

    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        this.maxLines = maxLines;
        // Re-runs truncation on the next draw with the new limit.
        needsEllipsize = true;
    }
}
