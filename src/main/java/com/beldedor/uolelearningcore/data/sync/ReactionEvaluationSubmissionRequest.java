/*
 * Delivers reaction evaluation submissions to the server and keeps undelivered ones in the local
 * database. send posts one submission; success deletes its stored row and failure inserts it so a
 * later sendRemaining can retry. sendRemaining loads the user's stored submissions and calls send
 * for each. A stored submission that fails again therefore goes through insert a second time.
 */
package com.beldedor.uolelearningcore.data.sync;

import android.content.Context;
import android.util.Log;

import com.annimon.stream.Stream;
import com.beldedor.elearningapiservice.callback.OnResponseCallback;
import com.beldedor.elearningapiservice.exception.APICommunicationException;
import com.beldedor.uolelearningcore.data.rest.cms.reactionevaluation.ReactionEvaluationRestService;
import com.beldedor.uolelearningcore.data.vo.APIReactionEvaluationResponse;
import com.beldedor.uolelearningcore.database.DBHelper;
import com.beldedor.uolelearningcore.database.dao.ReactionEvaluationSubmissionDAO;
import com.beldedor.uolelearningcore.models.ReactionEvaluationSubmission;

public class ReactionEvaluationSubmissionRequest implements RemainingDataRequest {

    private static final String TAG = "ReactionEvaluationSubmissionRequest";

    private ReactionEvaluationSubmissionDAO submissionDAO;
    private ReactionEvaluationRestService submissionRestService;

    public ReactionEvaluationSubmissionRequest(Context context) {
        this.submissionDAO = new ReactionEvaluationSubmissionDAO(DBHelper.getInstance(context),
                                                                 context);
        this.submissionRestService = ReactionEvaluationRestService.getInstance(context);
    }

    @Override
    public void sendRemaining(String username) {
        // Each submission is posted as its own request, so replies and deletions arrive
        // independently per item.
        Stream.of(submissionDAO.get(username)).forEach(
                submission -> send(submission)
        );
    }

    @Override
    public boolean isSessionNeeded() {
        return true;
    }

    /**
     * Can be called directly for a new submission, which is stored only if the post fails.
     */
    public void send(ReactionEvaluationSubmission submission) {
        this.submissionRestService
                .post(
                        new OnResponseCallback<APIReactionEvaluationResponse.QuestionEvaluationResponse[]>() {
                            @Override
                            public void onContentReceived(
                                    APIReactionEvaluationResponse.QuestionEvaluationResponse[] response) {
                                Log.i(TAG,
                                      String.format("Submission %s | Content %s \n has been sent with success",
                                                    submission.getId(),
                                                    submission.getContentId()));
                                // Removing the stored row on success stops sendRemaining from
                                // posting it again.
                                submissionDAO.delete(submission);
                            }

                            @Override
                            public void onContentFailed(APICommunicationException error) {
                                // Storing on failure is what makes the submission retryable. If
                                // the insert itself throws, the exception is caught and only
                                // logged with the submission's string form, and nothing is
                                // rethrown.
                                try {
                                    submissionDAO.insert(submission);
                                } catch (Exception exception) {
                                    Log.e(TAG,
                                          "Error while persisting Submission of an Evaluation: JSON" + submission.toString());
                                }
                            }
                        },
                        submission
                );

    }
}
