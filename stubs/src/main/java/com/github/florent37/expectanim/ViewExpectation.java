// Part of the expectanim stand-in: the states one view is expected to reach in an ExpectAnim.
package com.github.florent37.expectanim;

import android.animation.Animator;
import android.view.View;

import com.github.florent37.expectanim.core.AnimExpectation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ViewExpectation {

    private final ExpectAnim expectAnim;
    private final View view;
    private final List<AnimExpectation> expectations = new ArrayList<>();

    ViewExpectation(ExpectAnim expectAnim, View view) {
        this.expectAnim = expectAnim;
        this.view = view;
    }

    public ViewExpectation toBe(AnimExpectation... expectations) {
        this.expectations.addAll(Arrays.asList(expectations));
        return this;
    }

    public ExpectAnim toAnimation() {
        return expectAnim;
    }

    List<Animator> animators() {
        List<Animator> animators = new ArrayList<>();
        for (AnimExpectation expectation : expectations) {
            animators.add(expectation.animator(view));
        }
        return animators;
    }
}
