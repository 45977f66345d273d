/*
 * Holds one exam question: its id, its text, the answer options read from the JSON key "options",
 * whether it was answered correctly, and the feedback text for right and wrong answers. Gson maps
 * the snake_case keys onto the camelCase fields.
 */
package com.beldedor.uolelearningcore.models;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.List;

public class ExamQuestion {

    private long id;

    @SerializedName("is_correct")
    private boolean isCorrect;

    private String question;

    @SerializedName("options")
    private List<ExamQuestionAnswer> alternatives;

    @SerializedName("feedback_correct")
    private String feedbackCorrect;

    @SerializedName("feedback_incorrect")
    private String feedbackIncorrect;

    public boolean isCorrect() {
        return isCorrect;
    }

    public void setCorrect(boolean correct) {
        isCorrect = correct;
    }

    public String getFeedbackCorrect() {
        return feedbackCorrect;
    }

    public void setFeedbackCorrect(String feedbackCorrect) {
        this.feedbackCorrect = feedbackCorrect;
    }

    public String getFeedbackIncorrect() {
        return feedbackIncorrect;
    }

    public void setFeedbackIncorrect(String feedbackInCorrect) {
        this.feedbackIncorrect = feedbackInCorrect;
    }

    public void setAlternatives(List<ExamQuestionAnswer> alternatives) {
        this.alternatives = alternatives;
    }

    public long getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public List<ExamQuestionAnswer> getAlternatives() {
        return alternatives;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    /**
     * Wraps the varargs with Arrays.asList, which returns a fixed-size list backed by the array,
     * so adding to or removing from it throws. The List overload keeps whatever list it is given.
     */
    public void setAlternatives(ExamQuestionAnswer... alternatives) {
        this.alternatives = Arrays.asList(alternatives);
    }
}
