/*
 * Picks which course-list adapter to build from a device-configuration flag, passing the activity,
 * course list, three click listeners and user id unchanged to either variant. The constructor only
 * stores these values. create reads the R.bool.is_tablet resource each time it is called, so the
 * choice follows the value Android resolves for the current configuration.
 */
package com.beldedor.uolelearningcore.adapters.course;

import android.view.View;

import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.activities.UOLActivity;
import com.beldedor.uolelearningcore.models.ClassroomCourse;

import java.util.List;

public class CourseAdapterFactory {
    private final UOLActivity uolActivity;
    private final List<ClassroomCourse> classroomCourses;
    private final View.OnClickListener downloadListener;
    private final View.OnClickListener examClickListener;
    private final View.OnClickListener reactionEvaluationClickListener;
    private String userId;

    public CourseAdapterFactory(UOLActivity uolActivity, List<ClassroomCourse> classroomCourses, View.OnClickListener downloadListener, View.OnClickListener examClickListener, View.OnClickListener reactionEvaluationClickListener, String userId) {
        this.uolActivity = uolActivity;
        this.classroomCourses = classroomCourses;
        this.downloadListener = downloadListener;
        this.examClickListener = examClickListener;
        this.reactionEvaluationClickListener = reactionEvaluationClickListener;
        this.userId = userId;
    }

    public CourseTemplateAdapter create(){

        // When is_tablet resolves to false the phone adapter is built. Both branches pass
        // identical arguments, so only the row holder type and its download-state handling differ.
        boolean isPhone = !uolActivity.getResources().getBoolean(R.bool.is_tablet);

        if(isPhone){

            return new MinimalCourseAdapter(uolActivity, classroomCourses, downloadListener, examClickListener, reactionEvaluationClickListener, userId);
        }
        else{
            return new TabletCourseAdapter(uolActivity, classroomCourses, downloadListener, examClickListener, reactionEvaluationClickListener, userId);
        }
    }
}
