package com.beldedor.uolelearningcore.models.settings;

/**
 * Par nome/valor das configurações de prova: cores ("#RRGGBB") e parâmetros como
 * show_questions_feedback.
 */
public class ExamColors {

    private String name;

    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
