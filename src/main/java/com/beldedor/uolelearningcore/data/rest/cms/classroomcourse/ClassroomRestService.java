/*
 * Loads a user's classroom courses, and one course's support materials, through the API gateway,
 * caching the course list as one JSON row per username. getCourses and checkIfCoursesExist send
 * the same request and share the offline and error fallback to retrieveLocalData, but only
 * getCourses writes the result to the cache. getSupportMaterials stores each material through the
 * inherited storeContent and has no cache fallback. The classrromDataDAO field is set by the two
 * course methods before retrieveLocalData reads it.
 */
package com.beldedor.uolelearningcore.data.rest.cms.classroomcourse;

import android.content.Context;

import com.annimon.stream.Stream;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beldedor.elearningapiservice.callback.OnResponseCallback;
import com.beldedor.elearningapiservice.exception.APICommunicationException;
import com.beldedor.elearningapiservice.exception.HttpRestException;
import com.beldedor.uolelearningcore.data.exception.ErrorHandler;
import com.beldedor.uolelearningcore.data.rest.cms.content.ContentRestService;
import com.beldedor.uolelearningcore.database.DBHelper;
import com.beldedor.uolelearningcore.database.dao.ClassroomDAO;
import com.beldedor.uolelearningcore.models.ClassroomCourse;
import com.beldedor.uolelearningcore.models.ClassroomCourseData;
import com.beldedor.uolelearningcore.models.Content;
import com.beldedor.uolelearningcore.tools.Connectivity;
import com.beldedor.uolelearningcore.tools.JsonUtil;
import com.beldedor.uolelearningcore.tools.sharedpreferences.PreferencesManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ClassroomRestService extends ContentRestService {
    /**
     * Path roots exposed as constants; ClassroomService spells the chalk/v1 prefix literally in
     * its own routes.
     */
    public static final String CHALK_ROOT_PATH = "chalk/v1";
    public static final String CHALK_ROOT_CMS_PATH = "chalk/v5";
    private static ClassroomRestService instance = null;
    private ClassroomService classroomService;
    /**
     * Assigned by getCourses and checkIfCoursesExist; retrieveLocalData reads it, so one of them
     * must have run first.
     */
    private ClassroomDAO classrromDataDAO;

    public ClassroomRestService(Context context) {
        super(context);
    }

    public static ClassroomRestService getInstance(Context context) {
        if (instance == null) {
            instance = new ClassroomRestService(context);
        }
        return instance;
    }

    /**
     * Has no offline branch, and initAPI may throw HttpRestException before any request is sent.
     */
    public void getSupportMaterials(final int courseId, String userId,
                                    final OnResponseCallback<ClassroomCourse> callback) throws HttpRestException {
        classroomService = initAPI();
        classroomService.getSupportMaterials(userId, courseId).enqueue(new Callback<ClassroomCourse>() {
            @Override
            public void onResponse(final Call<ClassroomCourse> call, Response<ClassroomCourse> response) {
                ClassroomCourse course = response.body();
                if (response.isSuccessful()) {
                    // The materials are persisted before the caller receives the course.
                    storeSupportMaterials(course.getSupportMaterialsList());
                    callback.onContentReceived(course);
                } else {
                    // Unlike getCourses, any HTTP error here reports failure, whatever handleError
                    // returns.
                    new ErrorHandler(context).handleError(response.code(), response.message());
                    callback.onContentFailed(new APICommunicationException(response.message()));
                }
            }

            @Override
            public void onFailure(final Call<ClassroomCourse> call, Throwable throwable) {
                handleRestError(throwable);
                callback.onContentFailed(new APICommunicationException(throwable.getMessage()));
            }
        });
    }

    private void storeSupportMaterials(ArrayList<Content> supportMaterialsList) {
        Stream.of(supportMaterialsList).forEach(content -> super.storeContent(content, false));
    }

    public void getCourses(String userId, final OnResponseCallback<List<ClassroomCourse>> callback)
            throws HttpRestException {
        classrromDataDAO = new ClassroomDAO(DBHelper.getInstance(context), context);
        // When offline, the cached list is returned without a request.
        if (!Connectivity.isConnected(context)) {
            retrieveLocalData(callback, "No internet connection");
        } else {
            classroomService = initAPI();
            classroomService.get(userId).enqueue(new Callback<List<ClassroomCourse>>() {
                @Override
                public void onResponse(final Call<List<ClassroomCourse>> call,
                                       Response<List<ClassroomCourse>> response) {
                    List<ClassroomCourse> list = response.body();
                    if (response.isSuccessful()) {
                        // The whole list is written as one JSON row for the current user before
                        // the callback runs.
                        storeClassroomCourse(list);
                        callback.onContentReceived(list);
                    } else if (new ErrorHandler(context).handleError(response.code(), response.message())) {
                        retrieveLocalData(callback, response.message());
                    }
                }

                @Override
                public void onFailure(final Call<List<ClassroomCourse>> call, Throwable throwable) {
                    handleRestError(throwable);
                    callback.onContentFailed(new APICommunicationException(throwable.getMessage()));
                }
            });
        }
    }

    /**
     * Sends the same request with the same fallbacks as getCourses, but the fetched list is not
     * cached, and network failures skip handleRestError.
     */
    public void checkIfCoursesExist(String userId, final OnResponseCallback<List<ClassroomCourse>> callback)
            throws HttpRestException {
        classrromDataDAO = new ClassroomDAO(DBHelper.getInstance(context), context);
        if (!Connectivity.isConnected(context)) {
            retrieveLocalData(callback, "No internet connection");
        } else {
            classroomService = initAPI();
            classroomService.get(userId).enqueue(new Callback<List<ClassroomCourse>>() {
                @Override
                public void onResponse(final Call<List<ClassroomCourse>> call,
                                       Response<List<ClassroomCourse>> response) {
                    List<ClassroomCourse> list = response.body();
                    if (response.isSuccessful()) {
                        callback.onContentReceived(list);
                    } else if (new ErrorHandler(context).handleError(response.code(), response.message())) {
                        retrieveLocalData(callback, response.message());
                    }
                }

                @Override
                public void onFailure(final Call<List<ClassroomCourse>> call, Throwable throwable) {
                    callback.onContentFailed(new APICommunicationException(throwable.getMessage()));
                }
            });
        }
    }

    /**
     * Builds its own DAO, so it does not depend on getCourses having set the field.
     */
    public void storeClassroomCourse(List<ClassroomCourse> classroomCourseData) {
        new ClassroomDAO(DBHelper.getInstance(context), context).insert(new ClassroomCourseData(
                PreferencesManager.getInstance(context).retrieveUsername(),
                JsonUtil.singleton().toJson(classroomCourseData)));
    }

    private void retrieveLocalData(OnResponseCallback<List<ClassroomCourse>> callback, String message) {
        ClassroomCourseData data = new ClassroomCourseData();
        // Any exception from the DAO is logged to Crashlytics and treated as having no cached
        // data.
        try {
            data = classrromDataDAO.get();
        } catch (Exception e) {
            data = null;
            Crashlytics.logException(e);
            Crashlytics.log("" + new Exception("Erro get Classroom"));
        }

        if (data != null) {
            List<ClassroomCourse> list = new ArrayList<>();
            Gson gson = new Gson();
            // Gson needs a TypeToken to rebuild List<ClassroomCourse>, because the element type is
            // erased from a plain List class.
            Type listType = new TypeToken<List<ClassroomCourse>>() {
            }.getType();
            list.addAll(gson.fromJson(data.getJsonData(), listType));
            // A cached empty JSON array is reported as success with an empty list, not as a
            // failure.
            callback.onContentReceived(list);
        } else {
            callback.onContentFailed(new APICommunicationException(message));
        }
    }

    /**
     * Each course method calls this for every request, replacing classroomService with the service
     * built by the inherited initAPIGatewayService.
     */
    public ClassroomService initAPI() throws HttpRestException {
        return initAPIGatewayService(ClassroomService.class);
    }
}
