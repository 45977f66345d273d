// Stand-in for the expectanim library's ExpectAnim: animates each expected view to its expected
// state together (Android animators, 300 ms unless set) and tells the start and end listeners.
package com.github.florent37.expectanim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ExpectAnim {

    private final List<ViewExpectation> expectations = new ArrayList<>();
    private long duration = 300;
    private AnimationStartListener startListener;
    private AnimationEndListener endListener;

    public interface AnimationStartListener {
        void onAnimationStart(ExpectAnim expectAnim);
    }

    public interface AnimationEndListener {
        void onAnimationEnd(ExpectAnim expectAnim);
    }

    public ViewExpectation expect(View view) {
        ViewExpectation expectation = new ViewExpectation(this, view);
        expectations.add(expectation);
        return expectation;
    }

    public ExpectAnim setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public ExpectAnim setStartListener(AnimationStartListener startListener) {
        this.startListener = startListener;
        return this;
    }

    public ExpectAnim setEndListener(AnimationEndListener endListener) {
        this.endListener = endListener;
        return this;
    }

    /** Targets are worked out from the views as they are now, so each start animates afresh. */
    public void start() {
        List<Animator> animators = new ArrayList<>();
        // Keeps the duration even when no view has anything to change.
        animators.add(ValueAnimator.ofFloat(0f, 1f));
        for (ViewExpectation expectation : expectations) {
            animators.addAll(expectation.animators());
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setDuration(duration);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (startListener != null) {
                    startListener.onAnimationStart(ExpectAnim.this);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (endListener != null) {
                    endListener.onAnimationEnd(ExpectAnim.this);
                }
            }
        });
        set.start();
    }
}
