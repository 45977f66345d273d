/*
 * Submits a reaction evaluation to the CMS and delivers the per-question responses to a caller's
 * callback. A lazily created shared instance builds a ReactionEvaluationService proxy through the
 * inherited initCMSService on every post, then enqueues the POST asynchronously. A successful HTTP
 * status passes the response array to onContentReceived, while any other status or a transport
 * failure is wrapped in an APICommunicationException and passed to onContentFailed.
 */
package com.beldedor.uolelearningcore.data.rest.cms.reactionevaluation;

import android.content.Context;

import com.beldedor.elearningapiservice.callback.OnResponseCallback;
import com.beldedor.elearningapiservice.exception.APICommunicationException;
import com.beldedor.elearningapiservice.model.enums.HttpMethod;
import com.beldedor.uolelearningcore.data.rest.cms.AbstractRestService;
import com.beldedor.uolelearningcore.data.vo.APIReactionEvaluationResponse;
import com.beldedor.uolelearningcore.models.ReactionEvaluationSubmission;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReactionEvaluationRestService extends AbstractRestService {

    private static ReactionEvaluationRestService instance;
    private ReactionEvaluationService evaluationService;

    public ReactionEvaluationRestService(Context context) {
        super(context);
    }

    /**
     * Creates the instance on the first call only; later calls return that same instance and
     * ignore the context they pass.
     */
    public static ReactionEvaluationRestService getInstance(Context context) {
        if (instance == null) {
            instance = new ReactionEvaluationRestService(context);
        }
        return instance;
    }

    public void post(final OnResponseCallback<APIReactionEvaluationResponse.QuestionEvaluationResponse[]> callback, ReactionEvaluationSubmission submission) {

        // The proxy is rebuilt on each post from the relative path, the interface, the method and
        // the submission body; for id 42 the path is reaction_evaluations/42/submissions.
        evaluationService = initCMSService(
                String.format("%s/%s/%s", "reaction_evaluations", submission.getId(), "submissions"),
                ReactionEvaluationService.class,
                HttpMethod.POST,
                submission
        );

        evaluationService.post(submission.getId(), submission).enqueue(new Callback<APIReactionEvaluationResponse.QuestionEvaluationResponse[]>() {
            @Override
            public void onResponse(Call<APIReactionEvaluationResponse.QuestionEvaluationResponse[]> call, Response<APIReactionEvaluationResponse.QuestionEvaluationResponse[]> response) {
                if (response.isSuccessful()) {
                    callback.onContentReceived(response.body());
                } else {
                    // A non-2xx reply such as 422 becomes a message made of HTTP, the code and the
                    // status message.
                    callback.onContentFailed(new APICommunicationException("HTTP " + response.code() + " " + response.message()));
                }
            }

            @Override
            public void onFailure(Call<APIReactionEvaluationResponse.QuestionEvaluationResponse[]> call, Throwable t) {
                callback.onContentFailed(new APICommunicationException(t.getMessage()));
            }
        });

    }
}
