// Stand-in for the expectanim library's Expectations: the states the course cards animate to.
package com.github.florent37.expectanim.core;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

import com.github.florent37.expectanim.core.position.PositionAnimExpectation;

public final class Expectations {

    private Expectations() {
    }

    public static AnimExpectation visible() {
        return alpha(1f);
    }

    public static AnimExpectation invisible() {
        return alpha(0f);
    }

    public static AnimExpectation atItsOriginalPosition() {
        return new AnimExpectation() {
            @Override
            public Animator animator(View view) {
                return ObjectAnimator.ofPropertyValuesHolder(view,
                        PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0f),
                        PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0f));
            }
        };
    }

    public static PositionAnimExpectation leftOfParent() {
        return new PositionAnimExpectation(true);
    }

    public static PositionAnimExpectation rightOfParent() {
        return new PositionAnimExpectation(false);
    }

    private static AnimExpectation alpha(final float alpha) {
        return new AnimExpectation() {
            @Override
            public Animator animator(View view) {
                return ObjectAnimator.ofFloat(view, View.ALPHA, alpha);
            }
        };
    }
}
