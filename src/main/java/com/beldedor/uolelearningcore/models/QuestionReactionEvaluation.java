/*
 * Represents one question of a reaction survey, with its id, its text and the rating the user
 * gave. The text may begin with digits that give the question's order. Reading the text or the
 * index strips those digits and stores them as the index.
 */
package com.beldedor.uolelearningcore.models;

import com.google.gson.annotations.Expose;

public class QuestionReactionEvaluation {

    private int rating;

    private long id;

    @Expose
    private String question;

    private int questionIndex;

    public QuestionReactionEvaluation(long id, String question) {
        this.id = id;
        this.question = question;
    }

    public long getId() {
        return id;
    }

    public String getQuestion() {
        if (hasIndex())
            extractQuestionIndex();

        return question;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int value) {
        this.rating = value;
    }

    /**
     * Looks only at the first character, so the question text must not be empty.
     */
    public boolean hasIndex() {
        return Character.isDigit(question.charAt(0));
    }

    /**
     * The index stays 0 until this method or getQuestion has stripped the text, and text without
     * leading digits keeps index 0.
     */
    public int getQuestionIndex() {
        if (hasIndex())
            extractQuestionIndex();

        return questionIndex;
    }

    // Strips the leading digits from the question text and stores them as its index
    private void extractQuestionIndex() {
        String index = "";

        for (char ch : question.toCharArray()) {
            if (!Character.isDigit(ch))
                break;

            index += ch;
        }

        // For example, "12Como avalia" becomes "Como avalia" with index 12. After this the text no
        // longer begins with a digit, so later calls leave it unchanged.
        this.question = this.question.substring(index.length());
        this.questionIndex = Integer.parseInt(index);
    }

}
