/*
 * Builds the answer sent for a reaction survey: the user, the content id, the survey id and one
 * id-and-rating entry per question, all serialized to JSON by toString with Gson.
 */
package com.beldedor.uolelearningcore.models;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ReactionEvaluationSubmission {

    /**
     * In the JSON, the survey id is written under "reactionEvaluationId" and the content id under
     * "id".
     */
    @SerializedName("reactionEvaluationId")
    private long id;

    @SerializedName("id")
    private long contentId;

    private String username;

    private List<ResultDictionary> result;

    public ReactionEvaluationSubmission(String username, long contentId, ReactionEvaluation evaluation) {
        this.id = evaluation.getId();
        this.contentId = contentId;
        this.username = username;

        // Copies the ratings when the object is built, so ratings changed on the questions
        // afterwards are not included; the evaluation must already have a question list.
        initResultDictionary(evaluation.getQuestions());
    }

    private void initResultDictionary(List<QuestionReactionEvaluation> questionList) {
        this.result = new ArrayList<>();

        for (QuestionReactionEvaluation question : questionList) {
            result.add(new ResultDictionary(question.getId(), question.getRating()));
        }
    }

    public String getUsername() {
        return username;
    }

    public long getContentId() {
        return contentId;
    }

    public long getId() {
        return id;
    }

    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Holds one entry of the result list, written to JSON as the question id and its rating.
     */
    private class ResultDictionary {

        private long id;

        private int rating;

        public ResultDictionary(long id, int rating) {
            this.id = id;
            this.rating = rating;
        }

        public ResultDictionary() {
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public int getRating() {
            return rating;
        }

        public void setRating(int rating) {
            this.rating = rating;
        }

    }

}
