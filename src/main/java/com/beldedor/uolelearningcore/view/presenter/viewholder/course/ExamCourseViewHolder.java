/*
 * Holds direct references to the widgets of an exam section in a course view, so callers can set
 * status, dates and buttons without repeated lookups. Instances come only from init, whose private
 * constructor has ButterKnife fill every annotated field from the given view.
 */
package com.beldedor.uolelearningcore.view.presenter.viewholder.course;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.ciatech.universidadedpaschoal.android.R;

import butterknife.BindView;
import butterknife.ButterKnife;

public class ExamCourseViewHolder {


    @BindView(R.id.examAdditionalInfo)
    public RelativeLayout examAdditionalInfo;
    @BindView(R.id.examStatus)
    public TextView examStatus;
    @BindView(R.id.examNotAvailable)
    public LinearLayout examNotAvailable;
    @BindView(R.id.examInfoLayout)
    public RelativeLayout examInfoLayout;
    @BindView(R.id.infoExamScheduleLayout)
    public RelativeLayout infoExamScheduleLayout;
    @BindView(R.id.txtStartDate)
    public TextView txtStartDate;
    @BindView(R.id.txtEndDate)
    public TextView txtEndDate;
    @BindView(R.id.btnSchedule)
    public Button btnSchedule;
    @BindView(R.id.btnExam)
    public Button btnExam;
    @BindView(R.id.examButtonsHolder)
    public LinearLayout examButtonsHolder;

    /**
     * The view must already contain all ten ids, since binding fails otherwise, so pass the
     * inflated section layout.
     */
    private ExamCourseViewHolder(View view) {
        ButterKnife.bind(this, view);
    }

    public static ExamCourseViewHolder init(View view) {
        return new ExamCourseViewHolder(view);
    }

}
