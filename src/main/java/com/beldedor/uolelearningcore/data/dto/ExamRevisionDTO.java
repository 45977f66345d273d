package com.beldedor.uolelearningcore.data.dto;

/**
 * Questão marcada para revisão. Igualdade pela questão, para que ela apareça uma vez só.
 */
public class ExamRevisionDTO {

    private long questionId;

    public ExamRevisionDTO(long questionId) {
        this.questionId = questionId;
    }

    public long getQuestionId() {
        return questionId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ExamRevisionDTO && ((ExamRevisionDTO) o).questionId == questionId;
    }

    @Override
    public int hashCode() {
        return Long.valueOf(questionId).hashCode();
    }
}
