// Part of the expectanim stand-in: one state a view is expected to reach, as an Android animator.
package com.github.florent37.expectanim.core;

import android.animation.Animator;
import android.view.View;

public abstract class AnimExpectation {

    public abstract Animator animator(View view);
}
