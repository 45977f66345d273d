/*
 * Opens a course's content screen after loading its support materials. A click shows the progress
 * indicator and requests the materials for the stored course and userId. On success, the returned
 * course is placed in a new CourseContentFragment, together with the exam of the course passed to
 * the constructor. The indicator is hidden on success, on failure, and when the request throws.
 */
package com.beldedor.uolelearningcore.listener;

import android.util.Log;
import android.view.View;

import com.beldedor.elearningapiservice.callback.OnResponseCallback;
import com.beldedor.elearningapiservice.exception.APICommunicationException;
import com.beldedor.elearningapiservice.exception.HttpRestException;
import com.beldedor.uolelearningcore.activities.UOLActivity;
import com.beldedor.uolelearningcore.data.rest.cms.classroomcourse.ClassroomRestService;
import com.beldedor.uolelearningcore.fragments.course.CourseContentFragment;
import com.beldedor.uolelearningcore.models.ClassroomCourse;

/**
 * Handles the click listener on info button the course
 */
public class CourseInfoClickListener implements View.OnClickListener {

    private static final String TAG = "CourseInfoClick";

    private UOLActivity uolActivity;
    private ClassroomCourse classroomCourse;
    private String userId;

    public CourseInfoClickListener(ClassroomCourse course, UOLActivity uolActivity, String userId) {
        this.classroomCourse = course;
        this.uolActivity = uolActivity;
        this.userId = userId;
    }

    @Override
    public void onClick(View v) {

        ClassroomRestService service = new ClassroomRestService(uolActivity);
        uolActivity.showProgressHud();
        try {
            // The id comes from the course given at construction; the callback receives the
            // server's version of that course.
            service.getSupportMaterials(classroomCourse.getId(), userId, new OnResponseCallback<ClassroomCourse>() {

                @Override
                public void onContentReceived(final ClassroomCourse course) {

                    uolActivity.hideProgressHud();
                    uolActivity.switchCurrentFragment(
                            CourseContentFragment.newInstance(course, classroomCourse.getExam()),
                            true);

                }

                @Override
                public void onContentFailed(final APICommunicationException exception) {
                    // A failure only hides the indicator; no message is shown to the user.
                    uolActivity.hideProgressHud();
                }
            });
        } catch (HttpRestException e) {
            uolActivity.hideProgressHud();
            Log.d(TAG, e.getMessage());
        }
    }
}
