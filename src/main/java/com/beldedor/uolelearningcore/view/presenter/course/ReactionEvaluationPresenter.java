/*
 * Shows or hides a course's reaction-evaluation block. setUp derives one of three states from the
 * ReactionEvaluation: with no evaluation it hides the info layout, and otherwise it shows the
 * layout with a status text from resources and the evaluation button. The state depends only on
 * whether the evaluation is null and whether it is completed.
 */
package com.beldedor.uolelearningcore.view.presenter.course;

import android.content.res.Resources;
import android.view.View;

import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.models.ReactionEvaluation;
import com.beldedor.uolelearningcore.view.presenter.viewholder.course.ReactionEvaluationCourseViewHolder;

public class ReactionEvaluationPresenter {

    private ReactionEvaluation reactionEvaluation;
    private ReactionEvaluationCourseViewHolder viewHolder;
    private Resources res;

    /**
     * Same as the other constructor but takes Resources first; both only store the three
     * references.
     */
    public ReactionEvaluationPresenter(Resources res, ReactionEvaluation reactionEvaluation, ReactionEvaluationCourseViewHolder viewHolder) {
        this.reactionEvaluation = reactionEvaluation;
        this.viewHolder = viewHolder;
        this.res = res;
    }

    public ReactionEvaluationPresenter(ReactionEvaluation reactionEvaluation, ReactionEvaluationCourseViewHolder viewHolder, Resources res) {
        this.reactionEvaluation = reactionEvaluation;
        this.viewHolder = viewHolder;
        this.res = res;
    }

    public static ReactionEvaluationPresenter with(ReactionEvaluation reactionEvaluation, ReactionEvaluationCourseViewHolder viewHolder, Resources res){
        return new ReactionEvaluationPresenter(reactionEvaluation, viewHolder, res);
    }

    /**
     * The default branch is empty because the three named cases already cover every state.
     */
    public void setUp(){
        ReactionEvaluationState reactionEvaluationState = getReactionEvaluationState();
        switch (reactionEvaluationState){
            case NOT_AVAILABLE:
                hideReactionEvaluationLayout();
                break;
            case AVAILABLE:
            case COMPLETED:
                showReactionEvaluationReadyLayout(reactionEvaluationState);
                break;
            default:
        }
    }

    /**
     * AVAILABLE and COMPLETED share this layout and differ only in the status text; the button is
     * shown in both.
     */
    private void showReactionEvaluationReadyLayout(ReactionEvaluationState reactionEvaluationState) {
        viewHolder.reactionEvaluationInfoLayout.setVisibility(View.VISIBLE);
        viewHolder.reactionEvaluationStatus.setText(getReactionEvaluationStatusMessage(reactionEvaluationState));
        viewHolder.btnReactionEvaluation.setVisibility(View.VISIBLE);
    }

    private String getReactionEvaluationStatusMessage(ReactionEvaluationState reactionEvaluationState) {
        String statusMessage;
        switch (reactionEvaluationState){
            case AVAILABLE:
                statusMessage = res.getString(R.string.course_reaction_evaluation_available);
                break;
            case COMPLETED:
                statusMessage = res.getString(R.string.course_reaction_evaluation_finished);
                break;
            // NOT_AVAILABLE reaches this throw only when passed in directly; setUp sends that
            // state to hideReactionEvaluationLayout instead.
            default:
                throw new UnsupportedOperationException("Message isn't implemented");
        }
        return statusMessage;
    }

    /**
     * Only the info layout is hidden; the status text and button are left as they are.
     */
    private void hideReactionEvaluationLayout() {
        viewHolder.reactionEvaluationInfoLayout.setVisibility(View.GONE);
    }

    /**
     * A null evaluation gives NOT_AVAILABLE, a completed one gives COMPLETED, and any other gives
     * AVAILABLE.
     */
    private ReactionEvaluationState getReactionEvaluationState() {
        return reactionEvaluation == null ? ReactionEvaluationState.NOT_AVAILABLE :
                (reactionEvaluation.isCompleted() ? ReactionEvaluationState.COMPLETED :
                        ReactionEvaluationState.AVAILABLE);
    }

    private enum ReactionEvaluationState{
        COMPLETED,
        AVAILABLE,
        NOT_AVAILABLE
    }
}
