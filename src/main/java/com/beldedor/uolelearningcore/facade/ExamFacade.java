package com.beldedor.uolelearningcore.facade;

import android.content.Context;
import android.util.Log;

import com.beldedor.elearningapiservice.callback.OnResponseCallback;
import com.beldedor.elearningapiservice.exception.APICommunicationException;
import com.beldedor.elearningapiservice.exception.HttpRestException;
import com.beldedor.elearningapiservice.model.enums.HttpError;
import com.beldedor.uolelearningcore.data.rest.gateway.api.exam.ExamService;
import com.beldedor.uolelearningcore.database.DBHelper;
import com.beldedor.uolelearningcore.database.dao.ExamDataDAO;
import com.beldedor.uolelearningcore.models.ExamData;
import com.beldedor.uolelearningcore.models.ExamSubmission;
import com.beldedor.uolelearningcore.tools.sharedpreferences.PreferencesManager;

/**
 * Keeps the exam attempt of the logged-in user in the Exam table and sends it to the exam service.
 */
public class ExamFacade {

    private static final String TAG = "ExamFacade";

    private Context context;
    private ExamDataDAO examDataDAO;

    public ExamFacade(Context context) {
        this.context = context;
        this.examDataDAO = new ExamDataDAO(DBHelper.getInstance(context), context);
    }

    public void delete(long examId, long contentId) {
        examDataDAO.delete(examId, contentId);
    }

    /**
     * Saves the attempt under the current username, keeping its own waiting-sync flag.
     */
    public void updateLocal(ExamData examData) {
        examDataDAO.insert(examData, PreferencesManager.getInstance(context).retrieveUsername());
    }

    /**
     * Sends a queued attempt; the result is only logged.
     */
    public void submit(ExamData examData) throws HttpRestException {
        submit(examData, new OnResponseCallback<ExamSubmission>() {
            @Override
            public void onContentReceived(ExamSubmission submission) {
                Log.i(TAG, "Queued exam has been sent.");
            }

            @Override
            public void onContentFailed(APICommunicationException exception) {
                Log.e(TAG, "Queued exam could not be sent, it stays in the queue.");
            }
        });
    }

    /**
     * Sends the answers. An accepted attempt is removed from the table, so it is neither resumed
     * nor sent again. When the request never got an HTTP answer (no connection, unknown host or
     * timeout), the attempt is marked as waiting to sync and kept for ExamSubmissionRequest.
     */
    public void submit(final ExamData examData, final OnResponseCallback<ExamSubmission> callback) throws HttpRestException {
        new ExamService(context).submit(examData.getExamDTO(), new OnResponseCallback<ExamSubmission>() {
            @Override
            public void onContentReceived(ExamSubmission submission) {
                delete(examData.getExamId(), examData.getContentId());
                callback.onContentReceived(submission);
            }

            @Override
            public void onContentFailed(APICommunicationException exception) {
                if (isUnanswered(exception.getErrorCode())) {
                    examData.setWaitingSync(true);
                    updateLocal(examData);
                }
                callback.onContentFailed(exception);
            }
        });
    }

    /**
     * 0 is a transport failure without status; the gateway client maps timeouts to 408 and
     * unresolved hosts to 599.
     */
    private boolean isUnanswered(int errorCode) {
        return errorCode == 0 || errorCode == HttpError.REQUEST_TIMEOUT.getCode()
                || errorCode == HttpError.NETWORK_CONNECT_TIMEOUT.getCode();
    }
}
