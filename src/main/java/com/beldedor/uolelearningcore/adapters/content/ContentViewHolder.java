/*
 * Holds the views of one content list row that both adapter types share, as public fields the
 * adapters fill and read directly. It is abstract, so each adapter supplies its own subclass
 * through getViewHolder and adds its layout-specific views there.
 */
package com.beldedor.uolelearningcore.adapters.content;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldedor.uolelearningcore.ui.TextViewRoboto;

public abstract class ContentViewHolder {
    public TextView txtTitle;
    public TextView txtDescription;
    public View contentConclusion;
    public View quizConclusion;
    public View reactionEvaluationConclusion;
    public ImageView imgThumbnail;
    public ProgressBar prgThumbnail;
    public ProgressBar prgDownload;
    public LinearLayout layoutRequirement;
    public RelativeLayout layoutThumbConclusion;
    public ImageView conclusionDrawable;
    public ImageView quizConclusionDrawable;
    public ImageView reactionEvaluationDrawable;
    public TextViewRoboto conclusionText;
    public TextViewRoboto txtQuizConclusion;
    public TextViewRoboto txtReactionEvaluation;
    public ImageView imgThumbConclusion;
    public int position;

    /**
     * The buttons are typed as plain View, so adapters that change their text or icons cast them
     * to TextView or TextViewRoboto, as ContentAdapter does.
     */
    public TextView txtDetails;
    public View downloadContent;
    public View blockedContent;
    public View contentQuiz;
    public View reactionEvaluation;
    public View availableWebLayout;
    public TextView txtAvailableWeb;

    public TextView txtRequirements;
    public TextView txtRequirementsLabel;
}
