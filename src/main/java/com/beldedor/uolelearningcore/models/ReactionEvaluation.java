/*
 * Represents a reaction survey as received: its id, title, description, rating captions, question
 * list and completion flag. Only the completion flag has a setter. ReactionEvaluationSubmission
 * reads the survey's id and each question's id and rating to build the answer.
 */
package com.beldedor.uolelearningcore.models;

import java.util.List;

public class ReactionEvaluation {

    private long id;

    private RatingCaption caption;

    private String title;

    private String description;

    private boolean completed;

    private List<QuestionReactionEvaluation> questions;

    public long getId() {
        return id;
    }

    public RatingCaption getCaption() {
        return caption;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public List<QuestionReactionEvaluation> getQuestions() {
        return questions;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

}
