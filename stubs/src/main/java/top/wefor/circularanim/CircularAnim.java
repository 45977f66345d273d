// Stand-in for the circularanim library's CircularAnim: shows or hides a view with a circular reveal
// (ViewAnimationUtils) centred on the view that triggered it.
package top.wefor.circularanim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewAnimationUtils;

public class CircularAnim {

    public static VisibleBuilder show(View view) {
        return new VisibleBuilder(view, true);
    }

    public static VisibleBuilder hide(View view) {
        return new VisibleBuilder(view, false);
    }

    public static class VisibleBuilder {
        private final View view;
        private final boolean show;
        private View triggerView;

        private VisibleBuilder(View view, boolean show) {
            this.view = view;
            this.show = show;
        }

        public VisibleBuilder triggerView(View triggerView) {
            this.triggerView = triggerView;
            return this;
        }

        public void go() {
            // A reveal can only run on an attached view; otherwise the end state is set at once.
            if (!view.isAttachedToWindow()) {
                view.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
                return;
            }
            int centerX = view.getWidth() / 2;
            int centerY = view.getHeight() / 2;
            if (triggerView != null) {
                int[] viewAt = new int[2];
                int[] triggerAt = new int[2];
                view.getLocationInWindow(viewAt);
                triggerView.getLocationInWindow(triggerAt);
                centerX = triggerAt[0] - viewAt[0] + triggerView.getWidth() / 2;
                centerY = triggerAt[1] - viewAt[1] + triggerView.getHeight() / 2;
            }
            float radius = (float) Math.hypot(Math.max(centerX, view.getWidth() - centerX),
                    Math.max(centerY, view.getHeight() - centerY));
            // No duration is set on the reveal, so the animator's own default length applies,
            // unlike CircularAnim, which uses a default duration of its own.
            Animator reveal = ViewAnimationUtils.createCircularReveal(view, centerX, centerY,
                    show ? 0f : radius, show ? radius : 0f);
            if (show) {
                view.setVisibility(View.VISIBLE);
            } else {
                reveal.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.setVisibility(View.INVISIBLE);
                    }
                });
            }
            reveal.start();
        }
    }
}
