/*
 * Retrofit routes under chalk/v1 for a user's classroom course list and for a single course by
 * courseId, called by ClassroomRestService through initAPI.
 */
package com.beldedor.uolelearningcore.data.rest.cms.classroomcourse;

import com.beldedor.uolelearningcore.models.ClassroomCourse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface ClassroomService {
    @GET("chalk/v1/users/{id}/classroomcourses")
    Call<List<ClassroomCourse>> get(@Path("id") String id);

    @GET("chalk/v1/users/{id}/classroomcourses/{courseId}")
    Call<ClassroomCourse> getSupportMaterials(@Path("id") String userId, @Path("courseId") int courseId);
}
