/*
 * Collects a learner's progress through one exam and serializes it to JSON with Gson. The progress
 * covers chosen answers, timestamped selections, questions flagged for revision, a finish time and
 * a cheat flag. add, addRevision and removeRevision change the three lists, replacing an equal
 * earlier entry before appending. The query methods read answers and revision to report the state
 * of each question. The two summary methods turn an ExamSubmission's question list into strings of
 * 1-based positions.
 */
package com.beldedor.uolelearningcore.data.dto;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.google.gson.Gson;
import com.beldedor.uolelearningcore.models.ExamQuestion;
import com.beldedor.uolelearningcore.models.ExamQuestionAnswer;
import com.beldedor.uolelearningcore.models.ExamSubmission;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ExamDTO {

    private long examId;
    private Date finished_at;
    private long submissionId;
    /**
     * The lists start empty so that add and addRevision work on a fresh instance, and the setters
     * replace them wholesale.
     */
    private ArrayList<ExamAnswerDTO> answers = new ArrayList<>();
    private ArrayList<ExamSelectionDTO> selection = new ArrayList<>();
    private ArrayList<ExamRevisionDTO> revision = new ArrayList<>();
    private boolean cheat;

    public ExamDTO() {
    }

    public ExamDTO(long mExamId, long mSubmissionId) {
        this.examId = mExamId;
        this.submissionId = mSubmissionId;
    }

    public void setAnswers(ArrayList<ExamAnswerDTO> answers) {
        this.answers = answers;
    }

    public ArrayList<ExamAnswerDTO> getAnswers() {
        return answers;
    }

    public long getExamId() {
        return examId;
    }

    public void setExamId(long examId) {
        this.examId = examId;
    }

    public long getSubmissionId() {
        return submissionId;
    }

    public void setSubmissionId(long submissionId) {
        this.submissionId = submissionId;
    }

    public ArrayList<ExamSelectionDTO> getSelection() {
        return selection;
    }

    public void setSelection(ArrayList<ExamSelectionDTO> selection) {
        this.selection = selection;
    }

    public Date getFinishedAt() {
        return finished_at;
    }

    public void setFinishedAt(Date finished_at) {
        this.finished_at = finished_at;
    }

    public boolean isCheat() {
        return cheat;
    }

    public void setCheat(boolean cheat) {
        this.cheat = cheat;
    }

    public ArrayList<ExamRevisionDTO> getRevision() {
        return revision;
    }

    public void setRevision(ArrayList<ExamRevisionDTO> revision) {
        this.revision = revision;
    }

    /**
     * Records the answer twice: once as an id pair in answers, and once in selection with the
     * current time. An equal earlier entry is removed first and the new one is appended, so a
     * re-pick moves to the end of both lists. Whether an earlier pick counts as equal rests on the
     * equals methods of those DTOs.
     */
    public void add(long questionId, ExamQuestionAnswer answer) {
        ExamAnswerDTO examAnswerDTO = new ExamAnswerDTO(questionId, answer.getId());
        ExamSelectionDTO examSelectionDTO = new ExamSelectionDTO(questionId, answer.getId(), new Date());
        // prevent duplicates entries to same question
        if (answers.contains(examAnswerDTO))
            answers.remove(examAnswerDTO);
        if (selection.contains(examSelectionDTO))
            selection.remove(examSelectionDTO);

        answers.add(new ExamAnswerDTO(questionId, answer.getId()));
        selection.add(new ExamSelectionDTO(questionId, answer.getId(), new Date()));
    }

    /**
     * Removing and then appending keeps one equal revision flag per question and moves it to the
     * end.
     */
    public void addRevision(ExamQuestion question) {
        ExamRevisionDTO examRevisionDTO = new ExamRevisionDTO(question.getId());
        if (revision.contains(examRevisionDTO))
            revision.remove(examRevisionDTO);
        revision.add(new ExamRevisionDTO(question.getId()));
    }

    public void removeRevision(ExamQuestion question) {
        ExamRevisionDTO examRevisionDTO = new ExamRevisionDTO(question.getId());
        if (revision.contains(examRevisionDTO))
            revision.remove(examRevisionDTO);
    }


    /**
     * Yields the 1-based positions of questions flagged for revision, in submission order and
     * joined by commas. For example, flags on the first and third of five questions give "1,3",
     * and no flags give an empty string.
     */
    public java.lang.String getRevisionQuestions(ExamSubmission submission) {
        StringBuilder sb = new StringBuilder("");
        Stream.of(Stream.of(submission.getQuestions()).filter(q -> isQuestionMarkedRevision(q.getId())).collect(Collectors.toList())).forEach(q -> {
            if (!sb.toString().isEmpty())
                sb.append(",");
            sb.append(String.valueOf(submission.getQuestions().indexOf(q) + 1));
        });
        return sb.toString();
    }


    /**
     * Uses the same format as getRevisionQuestions, listing the questions that have no entry in
     * answers.
     */
    public java.lang.String getUnansweredQuestions(ExamSubmission submission) {
        StringBuilder sb = new StringBuilder("");
        Stream.of(Stream.of(submission.getQuestions()).filter(q -> !isQuestionAnswered(q.getId())).collect(Collectors.toList())).forEach(q -> {
            if (!sb.toString().isEmpty())
                sb.append(",");
            sb.append(String.valueOf(submission.getQuestions().indexOf(q) + 1));
        });
        return sb.toString();
    }

    public boolean isQuestionAnswered(long id) {
        return Stream.of(answers).anyMatch(o -> o.getQuestionId() == id);
    }


    public boolean isQuestionMarkedRevision(long id) {
        return Stream.of(revision).anyMatch(o -> o.getQuestionId() == id);
    }


    /**
     * Returns the answer id of the first entry for the question, or -1 when the question has none.
     */
    public long getSelectedAnswerId(long id) {
        ExamAnswerDTO selected = Stream.of(answers).filter(a -> a.getQuestionId() == id).findFirst().orElse(null);
        return (selected == null) ? -1 : selected.getAnswerId();
    }

    /**
     * Compares counts only: ten questions and ten answer entries give true, whatever ids those
     * entries hold.
     */
    public boolean isValid(ExamSubmission submission) {
        return submission.getQuestions().size() == answers.size();
    }

    @Override
    public java.lang.String toString() {
        return new Gson().toJson(this);
    }
}
