/*
 * Pairs an exam presenter and a reaction-evaluation presenter for one classroom course. Both are
 * built in the constructor from the course, its reaction evaluation and the supplied view holders,
 * and setUp runs their setups together.
 */
package com.beldedor.uolelearningcore.view.presenter.course;

import android.content.res.Resources;

import com.beldedor.uolelearningcore.activities.UOLActivity;
import com.beldedor.uolelearningcore.models.ClassroomCourse;
import com.beldedor.uolelearningcore.models.Exam;
import com.beldedor.uolelearningcore.models.ExamData;
import com.beldedor.uolelearningcore.models.ReactionEvaluation;
import com.beldedor.uolelearningcore.view.presenter.viewholder.course.ExamCourseViewHolder;
import com.beldedor.uolelearningcore.view.presenter.viewholder.course.ReactionEvaluationCourseViewHolder;

public class CourseExtraInfoPresenter {
    private CourseExamPresenter examPresenter;
    private ReactionEvaluationPresenter reactionEvaluationPresenter;

    /**
     * The exam presenter gets the course's id for its local record lookups; the reaction
     * evaluation may be null, in which case its presenter hides its layout.
     */
    public CourseExtraInfoPresenter(ClassroomCourse course, ExamCourseViewHolder viewHolder, ReactionEvaluationCourseViewHolder reavtionEvaluationViewHolder, ExamData examData, Resources res, UOLActivity activityUOL, Exam exam) {
        ReactionEvaluation reactionEvaluation = course.getReactionEvaluation();
        examPresenter = CourseExamPresenter.with(exam, examData, viewHolder, res, activityUOL, course.getId());
        reactionEvaluationPresenter = ReactionEvaluationPresenter.with(reactionEvaluation, reavtionEvaluationViewHolder, res);
    }

    public CourseExtraInfoPresenter(ClassroomCourse course, ExamCourseViewHolder viewHolder, ReactionEvaluationCourseViewHolder reavtionEvaluationViewHolder, Resources res, UOLActivity activityUOL, Exam exam) {
        this(course, viewHolder, reavtionEvaluationViewHolder, null, res, activityUOL, exam);
    }

    /**
     * Runs the exam setup first, then the reaction evaluation. The two write to separate view
     * holders, so neither setup depends on the other's result.
     */
    public void setUp(){
        examPresenter.setUp();
        reactionEvaluationPresenter.setUp();
    }
}
