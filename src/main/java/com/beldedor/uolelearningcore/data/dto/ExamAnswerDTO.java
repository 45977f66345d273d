package com.beldedor.uolelearningcore.data.dto;

/**
 * Resposta escolhida para uma questão. Duas respostas da mesma questão são iguais, de modo que o
 * ExamDTO guarda só a última.
 */
public class ExamAnswerDTO {

    private long questionId;
    private int answerId;

    public ExamAnswerDTO(long questionId, int answerId) {
        this.questionId = questionId;
        this.answerId = answerId;
    }

    public long getQuestionId() {
        return questionId;
    }

    public int getAnswerId() {
        return answerId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ExamAnswerDTO && ((ExamAnswerDTO) o).questionId == questionId;
    }

    @Override
    public int hashCode() {
        return Long.valueOf(questionId).hashCode();
    }
}
