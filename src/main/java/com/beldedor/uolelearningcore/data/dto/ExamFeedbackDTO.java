/*
 * Carries feedback on one question: the question text, the chosen answer, the feedback text and
 * whether the answer was correct.
 */
package com.beldedor.uolelearningcore.data.dto;

import com.google.gson.annotations.SerializedName;

public class ExamFeedbackDTO {

    private String question;
    private String answer;
    private String feedback;

    /**
     * Gson reads and writes this flag under the JSON key is_correct rather than the field name.
     */
    @SerializedName("is_correct")
    private boolean isCorrect;

    public ExamFeedbackDTO() {
    }

    public ExamFeedbackDTO(String question, String answer, String feedback, boolean isCorrect) {
        this.question = question;
        this.answer = answer;
        this.feedback = feedback;
        this.isCorrect = isCorrect;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    /**
     * Two objects with the same question text are equal even when their answers or feedback
     * differ, and two null questions are equal to each other.
     */
    @Override
    public boolean equals(Object object) {
        if (object instanceof ExamFeedbackDTO) {
            String other = ((ExamFeedbackDTO) object).getQuestion();
            return question == null ? other == null : question.equals(other);
        }
        return false;
    }
}
