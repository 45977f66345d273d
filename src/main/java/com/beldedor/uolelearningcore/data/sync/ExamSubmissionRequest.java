/*
 * Resubmits queued exams for a user. sendRemaining reads that user's sync queue from the exam DAO
 * and hands each exam to the exam facade in turn.
 */
package com.beldedor.uolelearningcore.data.sync;

import android.content.Context;
import android.util.Log;

import com.annimon.stream.Stream;
import com.beldedor.elearningapiservice.exception.HttpRestException;
import com.beldedor.uolelearningcore.database.DBHelper;
import com.beldedor.uolelearningcore.database.dao.ExamDataDAO;
import com.beldedor.uolelearningcore.facade.ExamFacade;
import com.beldedor.uolelearningcore.models.ExamData;

public class ExamSubmissionRequest implements RemainingDataRequest {

    private static final String TAG = "ExamSubmissionRequest";

    private Context mContext;
    private ExamDataDAO examDataDAO;
    private ExamFacade examFacade;

    public ExamSubmissionRequest(Context context) {
        mContext = context;
        this.examDataDAO = new ExamDataDAO(DBHelper.getInstance(mContext), mContext);
        this.examFacade = new ExamFacade(mContext);
    }

    @Override
    public void sendRemaining(String username) {
        // Each exam is submitted separately, so one failure does not stop the rest of the queue.
        Stream.of(examDataDAO.getSyncQueue(username)).forEach(exam -> send(exam));
    }

    final void send(ExamData exam) {
        try {
            examFacade.submit(exam);
        } catch (HttpRestException e) {
            Log.d(TAG, e.getMessage());
        }
    }

    @Override
    public boolean isSessionNeeded() {
        return true;
    }
}
