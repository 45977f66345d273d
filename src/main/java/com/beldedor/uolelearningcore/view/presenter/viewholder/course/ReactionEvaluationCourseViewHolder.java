/*
 * Holds references to the reaction evaluation widgets of a course view: two layouts, a status
 * label and an action button. Only init creates instances, and its constructor has ButterKnife
 * fill the four annotated fields from the given view, which must contain all their ids.
 */
package com.beldedor.uolelearningcore.view.presenter.viewholder.course;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.ciatech.universidadedpaschoal.android.R;

import butterknife.BindView;
import butterknife.ButterKnife;

public class ReactionEvaluationCourseViewHolder {

    @BindView(R.id.reactionEvaluationInfoLayout)
    public RelativeLayout reactionEvaluationInfoLayout;
    @BindView(R.id.reactionEvaluationAdditionalInfo)
    public RelativeLayout reactionEvaluationAdditionalInfo;
    @BindView(R.id.reactionEvaluationStatus)
    public TextView reactionEvaluationStatus;
    @BindView(R.id.btnReactionEvaluation)
    public Button btnReactionEvaluation;

    private ReactionEvaluationCourseViewHolder(View view) {
        ButterKnife.bind(this, view);

    }

    public static ReactionEvaluationCourseViewHolder init(View view) {
        return new ReactionEvaluationCourseViewHolder(view);
    }
}
