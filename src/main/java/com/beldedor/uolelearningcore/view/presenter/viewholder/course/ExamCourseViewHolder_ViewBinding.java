/*
 * ButterKnife binding that copies ten views out of a source view into an ExamCourseViewHolder and
 * can later clear them. The constructor looks up each id once and casts it to the field's widget
 * type. Unbind reverses this by nulling every field and then dropping its own target reference, so
 * one binding supports a single unbind.
 */
package com.beldedor.uolelearningcore.view.presenter.viewholder.course;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beldedor.uolelearningcore.R;

public class ExamCourseViewHolder_ViewBinding<T extends ExamCourseViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ExamCourseViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view is not of the given class,
    // and the quoted string names the field in that error.
    target.examAdditionalInfo = Utils.findRequiredViewAsType(source, R.id.examAdditionalInfo, "field 'examAdditionalInfo'", RelativeLayout.class);
    target.examStatus = Utils.findRequiredViewAsType(source, R.id.examStatus, "field 'examStatus'", TextView.class);
    target.examNotAvailable = Utils.findRequiredViewAsType(source, R.id.examNotAvailable, "field 'examNotAvailable'", LinearLayout.class);
    target.examInfoLayout = Utils.findRequiredViewAsType(source, R.id.examInfoLayout, "field 'examInfoLayout'", RelativeLayout.class);
    target.infoExamScheduleLayout = Utils.findRequiredViewAsType(source, R.id.infoExamScheduleLayout, "field 'infoExamScheduleLayout'", RelativeLayout.class);
    target.txtStartDate = Utils.findRequiredViewAsType(source, R.id.txtStartDate, "field 'txtStartDate'", TextView.class);
    target.txtEndDate = Utils.findRequiredViewAsType(source, R.id.txtEndDate, "field 'txtEndDate'", TextView.class);
    target.btnSchedule = Utils.findRequiredViewAsType(source, R.id.btnSchedule, "field 'btnSchedule'", Button.class);
    target.btnExam = Utils.findRequiredViewAsType(source, R.id.btnExam, "field 'btnExam'", Button.class);
    target.examButtonsHolder = Utils.findRequiredViewAsType(source, R.id.examButtonsHolder, "field 'examButtonsHolder'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call finds target already null and fails here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.examAdditionalInfo = null;
    target.examStatus = null;
    target.examNotAvailable = null;
    target.examInfoLayout = null;
    target.infoExamScheduleLayout = null;
    target.txtStartDate = null;
    target.txtEndDate = null;
    target.btnSchedule = null;
    target.btnExam = null;
    target.examButtonsHolder = null;

    // Target is cleared last so the check above catches reuse, and the holder keeps no views
    // afterwards.
    this.target = null;
  }
}
