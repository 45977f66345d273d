/*
 * Records a chosen alternative and when it was chosen. equals and hashCode use only questionId, so
 * a HashSet treats a second selection for the same question as a duplicate and add leaves the
 * earlier one in place.
 */
package com.beldedor.uolelearningcore.data.dto;

import java.util.Date;

/**
 * Momento em que uma alternativa foi escolhida. Igualdade pela questão, como em ExamAnswerDTO.
 */
public class ExamSelectionDTO {

    private long questionId;
    private int answerId;
    private Date date;

    public ExamSelectionDTO(long questionId, int answerId, Date date) {
        this.questionId = questionId;
        this.answerId = answerId;
        this.date = date;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ExamSelectionDTO && ((ExamSelectionDTO) o).questionId == questionId;
    }

    @Override
    public int hashCode() {
        return Long.valueOf(questionId).hashCode();
    }
}
