/*
 * Represents one attempt at an exam: its id, a start time read from "started_at", start and update
 * timestamps, the question list, a score, and expiry and approval flags. Lookups search the
 * question list by id. isValid requires an id and at least one question. toString serializes the
 * attempt with Gson so it can be stored as JSON.
 */
package com.beldedor.uolelearningcore.models;

import com.annimon.stream.Stream;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class ExamSubmission {

    private long id;

    @SerializedName("started_at")
    private Date startedAt;

    private long startTimestamp;

    private long updateTimestamp;

    private List<ExamQuestion> questions;

    private int score;

    private boolean expired;

    private boolean approved;

    public List<ExamQuestion> getQuestions() {
        return questions;
    }

    /**
     * Stores a fixed-size Arrays.asList view of the arguments; the List overload below stores the
     * list as given.
     */
    public void setQuestions(ExamQuestion... questions) {
        this.questions = Arrays.asList(questions);
    }

    /**
     * Returns the id of the first question with the given id, or 0 when none matches, because the
     * fallback is a new ExamQuestion whose id is 0; it does not return a position in the list.
     */
    public long getQuestionIndex(long questionId) {
        ExamQuestion question = Stream.of(questions)
                .filter(q -> q.getId() == questionId)
                .findFirst()
                .orElse(new ExamQuestion());

        return question.getId();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public void setStartTimestamp(long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public long getUpdateTimestamp() {
        return updateTimestamp;
    }

    public void setUpdateTimestamp(long updateTimestamp) {
        this.updateTimestamp = updateTimestamp;
    }

    public void setQuestions(List<ExamQuestion> questions) {
        this.questions = questions;
    }

    /**
     * Scans the list in order and returns the first question whose id matches, or null when none
     * does.
     */
    public ExamQuestion getQuestion(long questionId) {
        for(ExamQuestion question : getQuestions()) {
            if (question.getId() == questionId) {
                return question;
            }
        }

        return null;
    }

    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Counts only with a positive id and a non-empty question list, so a newly constructed
     * submission fails.
     */
    public boolean isValid() {
        return id > 0 && getQuestions() != null && getQuestions().size() > 0;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public boolean isApproved() {
        return approved;
    }

    public void setApproved(boolean approved) {
        this.approved = approved;
    }

    public boolean isExpired() {
        return expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public Date getStartedAt() {
        return startedAt;
    }

    public void setStartedAt(Date startedAt) {
        this.startedAt = startedAt;
    }
}
