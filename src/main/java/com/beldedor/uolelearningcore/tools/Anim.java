/*
 * Starts a vertical-only slide on a view and returns the animation so the caller can keep a handle
 * on it.
 */
package com.beldedor.uolelearningcore.tools;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class Anim {

    public static Animation translateInY(View target, long duration,
                                         int fromYDelta, int toYDelta) {

        Animation anim = new TranslateAnimation(0, 0, fromYDelta, toYDelta);

        anim.setDuration(duration);
        // Keeps the view at toYDelta once the slide ends instead of jumping back to where it
        // started.
        anim.setFillAfter(true);
        target.setAnimation(anim);
        anim.start();

        return anim;
    }

}
