/*
 * Retrofit declaration of the submission endpoint: the evaluation id fills the {id} path segment,
 * the submission is sent as the request body, and the reply is read as question evaluation
 * responses.
 */
package com.beldedor.uolelearningcore.data.rest.cms.reactionevaluation;

import com.beldedor.uolelearningcore.data.vo.APIReactionEvaluationResponse;
import com.beldedor.uolelearningcore.models.ReactionEvaluationSubmission;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ReactionEvaluationService {
    @POST("reaction_evaluations/{id}/submissions")
    Call<APIReactionEvaluationResponse.QuestionEvaluationResponse[]> post(@Path("id") long id_evaluation, @Body ReactionEvaluationSubmission data);
}
