/*
 * Roboto text view whose measured height always equals its width; the text content does not affect
 * the size.
 */
package com.beldedor.uolelearningcore.ui;

import android.content.Context;
import android.util.AttributeSet;

public class SquareRobotoTextView extends TextViewRoboto {

    public SquareRobotoTextView(Context context) {
        super(context);
    }

    public SquareRobotoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, an exact 120 px width spec gives 120x120, and an unspecified spec falls
        // back to the suggested minimum width.
        int size = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, w, oldw, oldh);
    }
}
