/*
 * Connects the fragment's annotated view fields to an inflated layout and later clears them. The
 * constructor looks up each id in the source view and assigns the result to the target's field.
 * unbind sets every field back to null and drops the target, so the bindings cannot be cleared
 * twice.
 */
package com.beldedor.uolelearningcore.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beldedor.uolelearningcore.R;

public class ReactionEvaluationFragment_ViewBinding<T extends ReactionEvaluationFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ReactionEvaluationFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, with the field name in
    // the message.
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btnSubmit, "field 'btnSubmit'", Button.class);
    target.btnFinish = Utils.findRequiredViewAsType(source, R.id.btnFinish, "field 'btnFinish'", Button.class);
    target.layoutEvaluation = Utils.findRequiredViewAsType(source, R.id.layoutEvaluation, "field 'layoutEvaluation'", LinearLayout.class);
    target.layoutFinished = Utils.findRequiredViewAsType(source, R.id.layoutFinished, "field 'layoutFinished'", LinearLayout.class);
    target.listQuestions = Utils.findRequiredViewAsType(source, R.id.listQuestions, "field 'listQuestions'", LinearLayout.class);
    target.imgReactionCompleted = Utils.findRequiredViewAsType(source, R.id.imgReactionCompleted, "field 'imgReactionCompleted'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    // ratingCaption is looked up as a plain View, with no type check.
    target.ratingCaption = Utils.findRequiredView(source, R.id.ratingCaption, "field 'ratingCaption'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnSubmit = null;
    target.btnFinish = null;
    target.layoutEvaluation = null;
    target.layoutFinished = null;
    target.listQuestions = null;
    target.imgReactionCompleted = null;
    target.title = null;
    target.description = null;
    target.ratingCaption = null;

    this.target = null;
  }
}
