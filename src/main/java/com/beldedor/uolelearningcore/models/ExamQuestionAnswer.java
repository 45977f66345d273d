package com.beldedor.uolelearningcore.models;

/**
 * Alternativa de uma questão de prova. Gson lê "is_correct" direto no campo de mesmo nome.
 */
public class ExamQuestionAnswer {

    private int id;

    private String answer;

    private boolean is_correct;

    public int getId() {
        return id;
    }

    public String getAnswer() {
        return answer;
    }

    public boolean getIs_correct() {
        return is_correct;
    }
}
