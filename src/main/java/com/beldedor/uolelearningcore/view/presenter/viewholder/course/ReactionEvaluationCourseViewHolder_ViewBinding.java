/*
 * ButterKnife binding for ReactionEvaluationCourseViewHolder. The constructor looks up four ids in
 * source and assigns each one, cast to its widget class, to the matching holder field. Unbind then
 * nulls those fields and its own target. The steps mirror the exam binding, and one instance
 * supports exactly one unbind.
 */
package com.beldedor.uolelearningcore.view.presenter.viewholder.course;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beldedor.uolelearningcore.R;

public class ReactionEvaluationCourseViewHolder_ViewBinding<T extends ReactionEvaluationCourseViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ReactionEvaluationCourseViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if source lacks the id or holds a different widget type, naming the field in the
    // message.
    target.reactionEvaluationInfoLayout = Utils.findRequiredViewAsType(source, R.id.reactionEvaluationInfoLayout, "field 'reactionEvaluationInfoLayout'", RelativeLayout.class);
    target.reactionEvaluationAdditionalInfo = Utils.findRequiredViewAsType(source, R.id.reactionEvaluationAdditionalInfo, "field 'reactionEvaluationAdditionalInfo'", RelativeLayout.class);
    target.reactionEvaluationStatus = Utils.findRequiredViewAsType(source, R.id.reactionEvaluationStatus, "field 'reactionEvaluationStatus'", TextView.class);
    target.btnReactionEvaluation = Utils.findRequiredViewAsType(source, R.id.btnReactionEvaluation, "field 'btnReactionEvaluation'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a repeated unbind, since target is cleared at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.reactionEvaluationInfoLayout = null;
    target.reactionEvaluationAdditionalInfo = null;
    target.reactionEvaluationStatus = null;
    target.btnReactionEvaluation = null;

    this.target = null;
  }
}
