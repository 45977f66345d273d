/*
 * Starts, submits and fetches feedback for exam submissions, and loads exam color settings,
 * through a REST gateway API. Every public method first gets an ExamAPI from initAPI, then
 * subscribes to the returned Observable. Each one delivers the single result or a wrapped failure
 * to the caller's OnResponseCallback on the Android main thread. Calls return at once, and results
 * arrive later through the callback.
 */
package com.beldedor.uolelearningcore.data.rest.gateway.api.exam;

import android.content.Context;

import com.beldedor.elearningapiservice.callback.OnResponseCallback;
import com.beldedor.elearningapiservice.exception.APICommunicationException;
import com.beldedor.elearningapiservice.exception.HttpRestException;
import com.beldedor.uolelearningcore.data.dto.ExamDTO;
import com.beldedor.uolelearningcore.data.rest.cms.AbstractRestService;
import com.beldedor.uolelearningcore.models.ExamSubmission;
import com.beldedor.uolelearningcore.models.settings.ExamColors;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ExamService extends AbstractRestService
{
    /**
     * Path segments shared as public constants: a root prefix plus resource names for content,
     * exams, courses, submissions, feedback and settings.
     */
    public static final String EXAM_ROOT_PATH = "carpenter/v1";
    public static final String CONTENT_EXAM_PATH = "content";
    public static final String EXAM_PATH = "exams";
    public static final String COURSE_EXAM_PATH = "classroomcourse";
    public static final String SUBMISSIONS_PATH = "submissions";
    public static final String FEEDBACK_PATH = "feedback";
    public static final String SETTINGS_PATH = "settings";

    public ExamService(Context context)
    {
        super(context);
    }

    /**
     * Opens a submission for an exam attached to a content item. The resulting ExamSubmission goes
     * to onContentReceived. A failure is passed to handleRestError and then to onContentFailed
     * wrapped in APICommunicationException.
     */
    public void startForContent(long examId, long contentId, final OnResponseCallback<ExamSubmission> callback) throws HttpRestException
    {
        // In RxJava 1 the subscribeOn closest to the source decides the thread, so the request
        // runs on a new thread and the later io scheduler does not change it.
        initAPI().startForContent(examId, contentId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(callback::onContentReceived,
                        throwable ->
                        {
                            handleRestError(throwable);
                            callback.onContentFailed(new APICommunicationException(throwable));
                        });
    }

    /**
     * Same flow as startForContent, but the exam is started in the scope of a course id.
     */
    public void startForCourse(long examId, long courseId, final OnResponseCallback<ExamSubmission> callback) throws HttpRestException
    {
        initAPI().startForCourse(examId, courseId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(callback::onContentReceived,
                        throwable ->
                        {
                            handleRestError(throwable);
                            callback.onContentFailed(new APICommunicationException(throwable));
                        });
    }

    /**
     * Sends the answers held in the DTO to the exam and submission whose ids the DTO carries. Only
     * the io scheduler is set here, so the request runs on an io thread.
     */
    public void submit(ExamDTO examDTO, final OnResponseCallback<ExamSubmission> callback) throws HttpRestException
    {
        initAPI().sendAnswers(examDTO.getExamId(), examDTO.getSubmissionId(), examDTO)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(callback::onContentReceived,
                        throwable ->
                        {
                            handleRestError(throwable);
                            callback.onContentFailed(new APICommunicationException(throwable));
                        });
    }

    /**
     * Loads the graded submission for an exam and submission id pair, with the same error path as
     * the start methods.
     */
    public void getFeedback(long examId, long submissionId, final OnResponseCallback<ExamSubmission> callback) throws HttpRestException
    {
        initAPI().getFeedback(examId, submissionId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(callback::onContentReceived,
                        throwable ->
                        {
                            handleRestError(throwable);
                            callback.onContentFailed(new APICommunicationException(throwable));
                        });
    }

    /**
     * Errors here go straight to onContentFailed without passing through handleRestError.
     */
    public void getExamSettings(final OnResponseCallback<List<ExamColors>> callback) throws HttpRestException
    {
        initAPI().getSettings()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(callback::onContentReceived,
                        throwable -> callback.onContentFailed(new APICommunicationException(throwable)));
    }

    /**
     * Delegates to the inherited gateway setup with the ExamAPI interface type. Its
     * HttpRestException surfaces synchronously from every public method, before any subscription
     * starts.
     */
    public ExamAPI initAPI() throws HttpRestException
    {
        return initAPIGatewayService(ExamAPI.class);
    }
}
