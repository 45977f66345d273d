/*
 * Declares the RxJava 1 exam endpoints under carpenter/v1: starting a submission for a content or
 * a classroom course, sending answers to that submission, fetching its feedback, and reading exam
 * colour settings. Each method returns an Observable, so a request is sent only when it is
 * subscribed.
 */
package com.beldedor.uolelearningcore.data.rest.gateway.api.exam;

import com.beldedor.uolelearningcore.data.dto.ExamDTO;
import com.beldedor.uolelearningcore.models.ExamSubmission;
import com.beldedor.uolelearningcore.models.settings.ExamColors;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import rx.Observable;

public interface ExamAPI {

    @PUT("carpenter/v1/exams/{id}/submissions/{submissionId}")
    Observable<ExamSubmission> sendAnswers(@Path("id") long id, @Path("submissionId") long submissionId, @Body ExamDTO data);

    @GET("carpenter/v1/exams/{id}/submissions/{submissionId}")
    Observable<ExamSubmission> getFeedback(@Path("id") long id, @Path("submissionId") long submissionId);

    /**
     * Path placeholders are bound by name, not position: the first argument fills {examId} and the
     * second fills {contentId}.
     */
    @POST("carpenter/v1/content/{contentId}/exams/{examId}/submissions")
    Observable<ExamSubmission> startForContent(@Path("examId") long id, @Path("contentId") long contentId);

    @POST("carpenter/v1/classroomcourse/{courseId}/exams/{examId}/submissions")
    Observable<ExamSubmission> startForCourse(@Path("examId") long id, @Path("courseId") long courseId);

    @GET("carpenter/v1/settings")
    Observable<List<ExamColors>> getSettings();
}
