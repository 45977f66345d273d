/*
 * Lists the classroom courses of the signed-in user. onCreate keeps the host activity and the
 * OAuth2 preferences. onCreateView binds the views, reads the user id from the stored grant and
 * starts loadCourses. The REST callback stores the courses, and then either builds the list
 * adapter or, if the list is empty, the request fails or it throws, shows the empty-list message.
 * The adapter built on success is what getApplicationAdapter exposes.
 */
package com.beldedor.uolelearningcore.fragments.course;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.ciatech.universidadedpaschoal.android.R;

import butterknife.BindBool;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.beldedor.elearningapiservice.callback.OnResponseCallback;
import com.beldedor.elearningapiservice.content.oauth2.OAuth2Preferences;
import com.beldedor.elearningapiservice.exception.APICommunicationException;
import com.beldedor.elearningapiservice.exception.HttpRestException;
import com.beldedor.uolelearningcore.activities.MainSmartphoneActivity;
import com.beldedor.uolelearningcore.activities.UOLActivity;
import com.beldedor.uolelearningcore.adapters.ApplicationAdapter;
import com.beldedor.uolelearningcore.adapters.course.CourseAdapterFactory;
import com.beldedor.uolelearningcore.adapters.course.CourseTemplateAdapter;
import com.beldedor.uolelearningcore.data.rest.cms.classroomcourse.ClassroomRestService;
import com.beldedor.uolelearningcore.fragments.breadcrumb.BreadcrumbFragment;
import com.beldedor.uolelearningcore.fragments.category.CategoryListFragment;
import com.beldedor.uolelearningcore.listener.CourseDownloadClickListener;
import com.beldedor.uolelearningcore.listener.ExamClickListener;
import com.beldedor.uolelearningcore.listener.ReactionEvaluationClickListener;
import com.beldedor.uolelearningcore.models.ClassroomCourse;

import java.util.List;

public class CourseFragment extends CategoryListFragment implements BreadcrumbFragment {

    /**
     * Chave do breadcrumb nos argumentos
     */
    public static final String PARAM_BREADCRUMB = "PARAM_BREADCRUMB";

    /**
     * Indica se o dispositivo é um tablet
     */
    @BindBool(R.bool.is_tablet) boolean isTablet;

    /**
     * Mensagem exibida caso a lista de cursos retorne vazia
     */
    @BindView(R.id.empty_message) TextView emptyMessage;

    /**
     * Filled only by the success callback and read by buildCourseAdapter, so it is null until
     * courses arrive.
     */
    private List<ClassroomCourse> classroomCourses;
    /**
     * Null until a non-empty course list has been received, and getApplicationAdapter returns null
     * before then.
     */
    private CourseTemplateAdapter courseContentTemplateAdapter;

    private String userId;

    private OAuth2Preferences preferences;
    private UOLActivity uolActivity;

    /**
     * Gera uma nova instancia do fragment
     *
     * @return CourseFragment
     */
    public static CourseFragment newInstance() {

        return new CourseFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires a UOLActivity host; any other activity makes this cast throw
        // ClassCastException.
        uolActivity = (UOLActivity) getActivity();
        preferences = new OAuth2Preferences(uolActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(com.beldedor.uolelearningcore.R.layout.fragment_subcategories, container, false);
        ButterKnife.bind(this, v);

        emptyMessage = (TextView)v.findViewById(com.beldedor.uolelearningcore.R.id.empty_message);
        // Requires a stored grant model, because its user id is passed to the request and to the
        // adapter listeners.
        userId = preferences.retrieveGrantModel().getUserId();

        loadCourses();

        return v;
    }

    private void loadCourses() {
        // A HUD left over from an earlier step is hidden before a new one is shown for this
        // request.
        uolActivity.hideProgressHud();

        ClassroomRestService service = new ClassroomRestService(uolActivity);

        uolActivity.showProgressHud();

        try {
            // The response arrives later through the callback. Each path, success, failure or
            // thrown exception, hides the HUD.
            service.getCourses(userId, new OnResponseCallback<List<ClassroomCourse>>() {
                @Override
                public void onContentReceived(List<ClassroomCourse> response) {
                    uolActivity.hideProgressHud();
                    classroomCourses = response;

                    // A successful but empty list is treated like a failure and shows the empty
                    // message instead of a list.
                    if(response.size() == 0){
                        showIsEmptyMessage(emptyMessage, uolActivity);
                    }else{
                        buildUI();
                    }
                }

                @Override
                public void onContentFailed(APICommunicationException exception) {
                    uolActivity.hideProgressHud();
                    showIsEmptyMessage(emptyMessage, uolActivity);
                }
            });
        } catch (HttpRestException e) {
            // Covers the case where getCourses throws before any callback runs. The outcome is the
            // same as onContentFailed.
            e.printStackTrace();
            uolActivity.hideProgressHud();
            showIsEmptyMessage(emptyMessage, uolActivity);
        }
    }

    private void buildUI() {

        courseContentTemplateAdapter = buildCourseAdapter();
        setListAdapter(courseContentTemplateAdapter);

        setMoreInfo(!isTablet, "");

        uolActivity.hideProgressHud();
        refreshTitle();
    }

    private void refreshTitle() {
        // The title is cleared only on phones while attached, and the cast assumes the phone host
        // is a MainSmartphoneActivity.
        if (getActivity() != null
                && !isTablet) {

            ((MainSmartphoneActivity) getActivity()).setTitleBarText("");
        }
    }

    private CourseTemplateAdapter buildCourseAdapter() {

        // The download listener gets the user id, and so does the factory.
        return new CourseAdapterFactory(uolActivity, classroomCourses, new CourseDownloadClickListener(this, userId), new ExamClickListener(this),
                new ReactionEvaluationClickListener(this), userId).create();
    }

    @Override
    public String getBreadcrumb() {
        // Returns an empty breadcrumb for the course list.
        return "";
    }

    @Override
    public ApplicationAdapter getApplicationAdapter() {
        return courseContentTemplateAdapter;
    }
}
