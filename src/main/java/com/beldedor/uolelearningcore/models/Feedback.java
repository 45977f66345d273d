package com.beldedor.uolelearningcore.models;

/**
 * Resumo de uma tentativa de prova, lido da lista "feedbacks" do Exam.
 */
public class Feedback {

    private long id;

    private int score;

    private boolean approved;

    private boolean expired;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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
}
