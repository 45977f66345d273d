// Stand-in for the expectanim library's PositionAnimExpectation: slides a view sideways past one
// edge of its parent. Left: the view's left edge ends `margin` px left of the parent's left edge.
// Right: the view's right edge ends `margin` px right of the parent's right edge.
package com.github.florent37.expectanim.core.position;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import com.github.florent37.expectanim.core.AnimExpectation;

public class PositionAnimExpectation extends AnimExpectation {

    private final boolean leftSide;
    private int margin;

    public PositionAnimExpectation(boolean leftSide) {
        this.leftSide = leftSide;
    }

    public PositionAnimExpectation withMargin(int margin) {
        this.margin = margin;
        return this;
    }

    @Override
    public Animator animator(View view) {
        View parent = (View) view.getParent();
        float targetLeft = leftSide ? -margin : parent.getWidth() - view.getWidth() + margin;
        return ObjectAnimator.ofFloat(view, View.TRANSLATION_X, targetLeft - view.getLeft());
    }
}
