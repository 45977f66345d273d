/*
 * Describes one exam as the server sends it: attempt counts, question count, time window, cutoff,
 * duration, outcome flags, score and a feedback list, mapped from snake_case JSON keys by Gson.
 * The window checks compare the dates against the current clock each time they are called, so
 * their results can change without any setter being called. Formatting helpers turn the dates,
 * duration and result into display text through DateUtils and HtmlText.
 */
package com.beldedor.uolelearningcore.models;

import com.google.gson.annotations.SerializedName;
import com.beldedor.uolelearningcore.tools.DateUtils;
import com.beldedor.uolelearningcore.tools.view.HtmlText;

import java.util.Date;
import java.util.List;

public class Exam {

    private long id;

    @SerializedName("highest_score_submission_id")
    private long submissionId;

    @SerializedName("size")
    private int questionCount;

    @SerializedName("attempts_left")
    private int attemptsLeft;

    private int attempts;

    private String description;

    @SerializedName("start_date")
    private Date startDate;

    @SerializedName("end_date")
    private Date endDate;

    private Date scheduledTime;

    private int cutoff;

    private int duration;

    private boolean completed;

    private boolean approved;

    private String availability;

    private int randomize;

    private String score;

    @SerializedName("feedbacks")
    private List<Feedback> feedbackList;

    public void setAttemptsLeft(int attemptsLeft) {
        this.attemptsLeft = attemptsLeft;
    }

    public List<Feedback> getFeedbackList() {
        return feedbackList;
    }

    public void setFeedbackList(List<Feedback> feedbackList) {
        this.feedbackList = feedbackList;
    }

    public String getAvailability() {
        return availability;
    }

    public void setAvailability(String availability) {
        this.availability = availability;
    }

    public int getAttemptsLeft() {
        return attemptsLeft;
    }

    public int getRandomize() {
        return randomize;
    }

    public int getCutoff() {
        return cutoff;
    }

    public void setCutoff(int cutoff) {
        this.cutoff = cutoff;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public long getId() {
        return id;
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean isApproved() {
        return approved;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Appends to the existing list, which nothing in this class creates, so the list must already
     * have been set by Gson or setFeedbackList.
     */
    public void addFeedback(Feedback feedback) {
        feedbackList.add(feedback);
    }

    /**
     * Treats duration as minutes and splits it into hours and zero-padded minutes; for example 135
     * gives "2:15" and 45 gives "0:45".
     */
    public String getFormattedDuration() {
        int hours = duration / 60;
        int minutes = duration % 60;

        return String.format("%d:%02d", hours, minutes);
    }

    public void setScheduledTime(Date scheduledTime) {
        this.scheduledTime = scheduledTime;
    }

    public Date getScheduledTime() {
        return this.scheduledTime;
    }

    public String getFormattedScheduledTime() {
        return DateUtils.formatDate(this.scheduledTime);
    }

    public String getFormattedStartTime() {
        return DateUtils.formatDate(this.startDate);
    }

    public String getFormattedEndTime() {
        return DateUtils.formatDate(this.endDate);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getAttempts() {
        return attempts;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public String getDescription() {
        return description;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setSubmissionId(long submissionId) {
        this.submissionId = submissionId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void setApproved(boolean approved) {
        this.approved = approved;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public long getSubmissionId() {
        return submissionId;
    }

    /**
     * Returns an empty string for an exam that is not completed. Otherwise it builds HTML that
     * reads "Exame: ", then a bold Aprovado or Reprovado, then " com nota " and the score in bold.
     */
    public String getSummaryHtmlText() {
        if (!isCompleted()) {
            return "";
        }

        return HtmlText.getInstance()
                .concat("Exame: ")
                .concatBold(isApproved() ? "Aprovado" : "Reprovado")
                .concat(" com nota ")
                .concatBold(getScore())
                .toString();
    }

    /**
     * Any id from zero upward counts as valid; only negative ids fail.
     */
    public boolean isValid() {
        return this.id > -1;
    }

    /**
     * Is true only when both ends of the window are set and the start is still in the future,
     * meaning the exam is scheduled but not yet open.
     */
    public boolean hasValidScheduledDate() {
        return this.endDate != null && this.startDate != null && this.startDate.after(new Date());
    }

    /**
     * Requires both dates, the current time strictly after the start and before the end, and at
     * least one attempt left; a missing date makes it false.
     */
    public boolean isAvailable() {
        return  startDate != null &&
                endDate != null &&
                startDate.before(new Date()) &&
                endDate.after(new Date()) &&
                attemptsLeft > 0;
    }

    /**
     * Becomes true once the end date has passed; a null end date never expires.
     */
    public boolean isExpired() {
        return endDate != null && endDate.before(new Date());
    }

    public boolean hasAttempts() {
        return attemptsLeft > 0;
    }

    /**
     * Both this and getHour format scheduledTime, one as day/month/year and the other as a time
     * such as "14h05min".
     */
    public String getDate() {
        return DateUtils.formatDate("dd/MM/yyyy", getScheduledTime());
    }

    public String getHour() {
        return DateUtils.formatDate("HH'h'mm'min'", getScheduledTime());
    }

    public String getStartDateFormatted() {
        return DateUtils.formatDate("dd/MM/yyyy", getStartDate());
    }

    /**
     * Applies the hours-and-minutes pattern to the end date, so it shows a time of day rather than
     * a date.
     */
    public String getEndDateFormatted() {
        return DateUtils.formatDate("HH'h'mm'min'", getEndDate());
    }
}
