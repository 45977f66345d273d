/*
 * Bundles what is kept for one exam: the exam DTO, the current submission, a feedback submission,
 * the content and exam ids, and a waiting-for-sync flag. Each part can be set directly or parsed
 * from a JSON string with Gson. toString writes the whole bundle back out as JSON.
 */
package com.beldedor.uolelearningcore.models;

import com.google.gson.Gson;
import com.beldedor.uolelearningcore.data.dto.ExamDTO;

public class ExamData {

    private ExamDTO examDTO;

    private ExamSubmission examSubmission;

    private ExamSubmission feedbackExam;

    private long contentId;

    private long examId;

    private boolean waitingSync;

    public void setExamDTO(ExamDTO examDTO) {
        this.examDTO = examDTO;
    }

    public void setExamSubmission(ExamSubmission examSubmission) {
        this.examSubmission = examSubmission;
    }

    /**
     * Starts with an empty submission so that getExamSubmission is not null before setExam runs;
     * that empty submission still fails isValid because its id is 0.
     */
    public ExamData() {
        this.examSubmission = new ExamSubmission();
    }

    public long getContentId() {
        return contentId;
    }

    public void setContentId(long contentId) {
        this.contentId = contentId;
    }

    public long getExamId() {
        return examId;
    }

    public void setExamId(long examId) {
        this.examId = examId;
    }

    public void setFeedbackExam(ExamSubmission feedbackExam) {
        this.feedbackExam = feedbackExam;
    }

    public ExamDTO getExamDTO() {
        return examDTO;
    }

    public ExamSubmission getExamSubmission() {
        return examSubmission;
    }

    public ExamSubmission getFeedbackExam() {
        return feedbackExam;
    }

    public void setExamDTO(String json) {
        Gson gson = new Gson();
        this.examDTO = gson.fromJson(json, ExamDTO.class);
    }

    /**
     * Replaces the current submission with the one parsed from the JSON text.
     */
    public void setExam(String json) {
        Gson gson = new Gson();
        this.examSubmission = gson.fromJson(json, ExamSubmission.class);
    }

    public void setFeedbackExam(String json) {
        Gson gson = new Gson();
        this.feedbackExam = gson.fromJson(json, ExamSubmission.class);
    }

    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Passes only when the data is not waiting for sync, the submission exists with a positive id
     * and at least one question, and a positive content id is set.
     */
    public boolean isValid() {
        return !isWaitingSync() &&
                this.examSubmission != null &&
                this.examSubmission.isValid() &&
                this.contentId > 0;
    }

    public boolean isWaitingSync() {
        return waitingSync;
    }

    public void setWaitingSync(boolean waitingSync) {
        this.waitingSync = waitingSync;
    }
}
