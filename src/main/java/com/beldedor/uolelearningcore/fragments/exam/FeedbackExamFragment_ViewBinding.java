/*
 * Assigns each view field of FeedbackExamFragment by looking up its id in the inflated view, and
 * clears those fields again when unbind is called. findRequiredViewAsType throws if an id is
 * missing or the view has the wrong type, so the layout must contain every one of these ids. The
 * binding keeps the target until unbind, and a second unbind call is rejected.
 */
package com.beldedor.uolelearningcore.fragments.exam;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beldedor.uolelearningcore.R;

public class FeedbackExamFragment_ViewBinding<T extends FeedbackExamFragment> implements Unbinder {
  protected T target;

  /**
   * Runs during onCreateView through ButterKnife.bind. The quoted field names appear in the error
   * message when a lookup fails.
   */
  @UiThread
  public FeedbackExamFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.layoutFeedback = Utils.findRequiredViewAsType(source, R.id.layoutFeedback, "field 'layoutFeedback'", LinearLayout.class);
    target.btnFinish = Utils.findRequiredViewAsType(source, R.id.btnFinish, "field 'btnFinish'", Button.class);
    target.txtApproved = Utils.findRequiredViewAsType(source, R.id.txtApproved, "field 'txtApproved'", TextView.class);
    target.layoutOnlyTitle = Utils.findRequiredViewAsType(source, R.id.layoutOnlyTitle, "field 'layoutOnlyTitle'", LinearLayout.class);
    target.layoutOnlyTitleApproved = Utils.findRequiredViewAsType(source, R.id.layoutOnlyTitleApproved, "field 'layoutOnlyTitleApproved'", LinearLayout.class);
    target.txtApproved1 = Utils.findRequiredViewAsType(source, R.id.txtApproved1, "field 'txtApproved1'", TextView.class);
    target.txtApproved2 = Utils.findRequiredViewAsType(source, R.id.txtApproved2, "field 'txtApproved2'", TextView.class);
    target.txtApproved3 = Utils.findRequiredViewAsType(source, R.id.txtApproved3, "field 'txtApproved3'", TextView.class);
    target.txtApproved4 = Utils.findRequiredViewAsType(source, R.id.txtApproved4, "field 'txtApproved4'", TextView.class);
    target.layoutOnlyTitleNotApproved = Utils.findRequiredViewAsType(source, R.id.layoutOnlyTitleNotApproved, "field 'layoutOnlyTitleNotApproved'", LinearLayout.class);
    target.txtNotApproved1 = Utils.findRequiredViewAsType(source, R.id.txtNotApproved1, "field 'txtNotApproved1'", TextView.class);
    target.txtNotApproved2 = Utils.findRequiredViewAsType(source, R.id.txtNotApproved2, "field 'txtNotApproved2'", TextView.class);
    target.txtNotApproved3 = Utils.findRequiredViewAsType(source, R.id.txtNotApproved3, "field 'txtNotApproved3'", TextView.class);
    target.txtNotApproved4 = Utils.findRequiredViewAsType(source, R.id.txtNotApproved4, "field 'txtNotApproved4'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local first so the null check and the clearing act on the same
    // reference. Calling unbind twice throws instead of silently doing nothing.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.layoutFeedback = null;
    target.btnFinish = null;
    target.txtApproved = null;
    target.layoutOnlyTitle = null;
    target.layoutOnlyTitleApproved = null;
    target.txtApproved1 = null;
    target.txtApproved2 = null;
    target.txtApproved3 = null;
    target.txtApproved4 = null;
    target.layoutOnlyTitleNotApproved = null;
    target.txtNotApproved1 = null;
    target.txtNotApproved2 = null;
    target.txtNotApproved3 = null;
    target.txtNotApproved4 = null;

    // Dropping the target makes this binding unusable from here on, which is why a repeated unbind
    // hits the exception above.
    this.target = null;
  }
}
