/*
 * Shows an exam's summary screen and routes the user into the quiz or into past feedback.
 * newInstance stores the exam and its wrapper, and onCreateView wires the listeners. It then
 * checks the local store for a saved attempt: a valid one jumps straight to QuizFragment,
 * otherwise the views are filled from the exam. Tapping start calls the exam service, saves the
 * returned submission locally through ExamFacade and opens the quiz. Tapping a feedback row opens
 * FeedbackExamFragment, from the server when online or from the locally saved submission when
 * offline. Both the start callback and the feedback callback read and replace the shared examData
 * field.
 */
package com.beldedor.uolelearningcore.fragments.exam;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.beldedor.elearningapiservice.callback.OnResponseCallback;
import com.beldedor.elearningapiservice.exception.APICommunicationException;
import com.beldedor.elearningapiservice.exception.HttpRestException;
import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.activities.MainSmartphoneActivity;
import com.beldedor.uolelearningcore.activities.UOLActivity;
import com.beldedor.uolelearningcore.adapters.exam.FeedbackAdapter;
import com.beldedor.uolelearningcore.data.dto.ExamDTO;
import com.beldedor.uolelearningcore.data.rest.gateway.api.exam.ExamService;
import com.beldedor.uolelearningcore.data.visual.ViewPainter;
import com.beldedor.uolelearningcore.database.DBHelper;
import com.beldedor.uolelearningcore.database.dao.ExamDataDAO;
import com.beldedor.uolelearningcore.facade.ApplicationFacade;
import com.beldedor.uolelearningcore.facade.ExamFacade;
import com.beldedor.uolelearningcore.fragments.breadcrumb.BreadcrumbFragment;
import com.beldedor.uolelearningcore.models.Exam;
import com.beldedor.uolelearningcore.models.ExamData;
import com.beldedor.uolelearningcore.models.ExamSubmission;
import com.beldedor.uolelearningcore.models.Wrapper;
import com.beldedor.uolelearningcore.tools.Connectivity;
import com.beldedor.uolelearningcore.tools.holder.MessageHolder;
import com.beldedor.uolelearningcore.tools.sharedpreferences.PreferencesManager;

import java.util.Date;

public class StartExamFragment extends Fragment implements BreadcrumbFragment {

    public final static String BACKSTACK_NAME = "StartExamFragment_backstack";
    private static final String PARAM_BREADCRUMB = "breacrumb_frag_title";

    private UOLActivity mActivity;
    private ApplicationFacade applicationFacade;

    private Wrapper wrapper;
    private Exam exam;
    private ExamData examData;

    private MessageHolder messageHolder;
    private ExamFacade examFacade;

    //layout
    private TextView txtExamTitle;
    private Button btnStartExam;
    private TextView txtExamAttempts;
    private TextView txtExamDescription;
    private TextView txtExamDurationLabel;
    private TextView txtExamDuration;
    private TextView txtExamQuestionCount;
    private TextView txtExamQuestionCountLabel;
    private TextView txtExamAttempsLeft;
    private TextView txtStartDate;
    private TextView txtEndDate;
    private TextView txtExamAttemptsLabel;
    private TextView txtExamStatus;
    private ListView feedbackList;
    private FeedbackAdapter feedbackAdapter;

    /**
     * Creates a new StartExamFragment
     *
     * @return working StartExamFragment instance
     */
    public static StartExamFragment newInstance(Wrapper<Exam> wrapper) {

        StartExamFragment fragment = new StartExamFragment();
        // The exam and wrapper are assigned straight onto the instance fields; only the breadcrumb
        // text goes into the arguments Bundle.
        fragment.exam = wrapper.getValue();
        fragment.wrapper = wrapper;

        Bundle args = new Bundle();
        // For a wrapper named "Math" this yields "Math > Exame", which getBreadcrumb later
        // returns.
        String breadcrumb = String.format("%s > %s", wrapper.getName(), "Exame");
        args.putString(PARAM_BREADCRUMB, breadcrumb);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host is cast to UOLActivity, so this fragment can only be attached to that activity
        // type; every later call to progress HUD, backstack and colour helpers goes through this
        // reference.
        mActivity = (UOLActivity) getActivity();
        messageHolder = MessageHolder.getInstance(mActivity);
        applicationFacade = new ApplicationFacade(mActivity);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_start_exam, container, false);

        txtExamTitle = (TextView) rootView.findViewById(R.id.txtExamTitle);
        txtExamAttempts = (TextView) rootView.findViewById(R.id.txtExamAttempts);
        txtExamAttemptsLabel = (TextView) rootView.findViewById(R.id.txtExamAttemptsLabel);
        txtExamDescription = (TextView) rootView.findViewById(R.id.txtExamDescription);
        txtExamDurationLabel = (TextView) rootView.findViewById(R.id.txtExamDurationLabel);
        txtExamDuration = (TextView) rootView.findViewById(R.id.txtExamDuration);
        txtExamQuestionCount = (TextView) rootView.findViewById(R.id.txtExamQuestionCount);
        txtExamQuestionCountLabel = (TextView) rootView.findViewById(R.id.txtExamQuestionCountLabel);
        txtExamAttempsLeft = (TextView) rootView.findViewById(R.id.txtExamAttempsLeft);
        txtStartDate = (TextView) rootView.findViewById(R.id.txtStart_date);
        txtEndDate = (TextView) rootView.findViewById(R.id.txtEnd_date);
        txtExamStatus = (TextView) rootView.findViewById(R.id.status);
        btnStartExam = (Button) rootView.findViewById(R.id.btnStartExam);
        feedbackList = (ListView) rootView.findViewById(R.id.feedbackList);
        feedbackList.setOnItemClickListener(new FeedbackClicListner());

        // The wrapper id is turned into a long by way of its string form before being passed as
        // the content id.
        btnStartExam.setOnClickListener(v -> {
            try {
                retrieveExam(exam.getId(), Long.parseLong(String.valueOf(wrapper.getId())), wrapper.getWrapperType());
            } catch (HttpRestException e) {
                // A HttpRestException thrown while starting the request is handed to the logout
                // path.
                applicationFacade.doLogout(mActivity, e);
            }

        });

        //init views (after the start listener, so disableActions keeps a waiting attempt's button unclickable)
        loadExam();

        // setUpViewColors runs after loadExam, so its hiding of the start button for expired or
        // exhausted exams wins over the VISIBLE that setUpAvailableLayout may have set.
        setTitleBarText(wrapper);
        setUpViewColors();

        return rootView;
    }

    private void setUpViewColors() {

        // The start button is hidden when the exam is past its window or has no attempts left.
        if (exam.isExpired() || !exam.hasAttempts()) {
            btnStartExam.setVisibility(View.GONE);
        }

        ViewPainter.setButtonTextColor(btnStartExam, mActivity.getExamColorByProperty(R.string.exam_status_foreground_color));
        btnStartExam.setBackgroundResource(R.drawable.tags_rounded_corners);
        ViewPainter.setButtonCorners(btnStartExam, mActivity.getExamColorByProperty(R.string.exam_main_foreground_color));
        txtExamQuestionCount.setTextColor(mActivity.getExamColorByProperty(R.string.exam_main_foreground_color));

        ViewPainter.setTextColor(txtExamQuestionCount, mActivity.getExamColorByProperty(R.string.exam_main_foreground_color));
        ViewPainter.setTextColor(txtExamAttempts, mActivity.getExamColorByProperty(R.string.exam_main_foreground_color));
        ViewPainter.setTextColor(txtExamAttempsLeft, mActivity.getExamColorByProperty(R.string.exam_main_foreground_color));
        ViewPainter.setTextColor(txtExamDuration, mActivity.getExamColorByProperty(R.string.exam_main_foreground_color));
        ViewPainter.setTextColor(txtEndDate, mActivity.getExamColorByProperty(R.string.exam_main_foreground_color));
        ViewPainter.setTextColor(txtStartDate, mActivity.getExamColorByProperty(R.string.exam_main_foreground_color));


        // On phones txtExamStatus is coloured too; the tablet layout is handled without it here.
        if (!isTablet()) {

            ViewPainter.setTextColor(txtExamStatus, mActivity.getExamColorByProperty(R.string.exam_main_foreground_color));

            ViewPainter.setTextColor(txtExamStatus, mActivity.getExamColorByProperty(R.string.exam_main_foreground_color));

        }

    }

    /**
     * examFacade is created here, before any click can fire, because both network callbacks call
     * updateLocal on it.
     */
    private void loadExam() {
        examFacade = new ExamFacade(mActivity);

        examData = getLocalExamDTO(exam.getId());

        // A stored attempt that reports itself valid sends the user directly into the quiz, and
        // this fragment is first removed from the backstack so back does not return to the
        // summary.
        if (examData != null && examData.isValid()) {
            mActivity.removeFromBackstack(this);
            mActivity.switchCurrentFragment(QuizFragment.newInstance(wrapper, examData,
                    getContext(), wrapper.getId(), exam), "QuizFragment_backstack", true);
        } else {
            fillViews(exam);
        }
        // A submission still waiting to sync locks the start button and refills the views from the
        // exam.
        if (examData != null && examData.isWaitingSync()) {
            disableActions();
            fillViews(exam);
        }

    }

    private void showSyncAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage(messageHolder.getPendingExamSubmission());
        builder.setNeutralButton("OK", (dialog, which) -> mActivity.onBackPressed());
        builder.show();
    }

    private void disableActions() {
        btnStartExam.setClickable(false);
    }

    /**
     * Fills every summary field from the exam and ends by deciding the start button and feedback
     * list.
     */
    private void fillViews(Exam exam) {
        mActivity.hideProgressHud();
        txtExamAttempts.setText(String.valueOf(exam.getAttempts()));
        // Only counts above 1 get the plural label, so an exam with 0 or 1 attempts shows the
        // singular text.
        txtExamAttemptsLabel.setText((exam.getAttempts() > 1 ? "Tentativas no total" : "Tentativa no total"));
        txtExamAttempsLeft.setText((exam.getAttempts() != 1 ? "Tentativas restantes" : "Tentativa restante"));
        txtExamDuration.setText(exam.getFormattedDuration());
        txtExamDescription.setText(exam.getDescription());
        txtExamQuestionCount.setText(String.valueOf(exam.getQuestionCount()));
        txtExamQuestionCountLabel.setText(exam.getQuestionCount() != 1 ? mActivity.getString(R.string.exam_mult_question_qt_label) : mActivity.getString(R.string.exam_single_question_qt_label));
        // This sets txtExamAttempsLeft again, with the numeric count from getAttemptsLeft,
        // replacing the label text set a few lines above.
        txtExamAttempsLeft.setText(String.valueOf(exam.getAttemptsLeft()));
        txtStartDate.setText(exam.getFormattedStartTime());
        txtEndDate.setText(exam.getFormattedEndTime());

        //setUp status
        if (!isTablet()) {
            // On phones the status view shows only when no attempt has been used (attempts equals
            // attempts left) and the exam is not completed, e.g. 3 of 3 left and not completed
            // shows it, while 2 of 3 left hides it.
            if (exam.getAttempts() == exam.getAttemptsLeft() && !exam.isCompleted()) {
                //never has been tried
                txtExamStatus.setVisibility(View.VISIBLE);
            } else {
                txtExamStatus.setVisibility(View.GONE);
            }
        }

        setUpAvailableLayout(exam);
    }

    /**
     * Reads a boolean resource, so the answer depends on which resource qualifier the device
     * matched.
     */
    private boolean isTablet() {
        return mActivity.getResources().getBoolean(R.bool.is_tablet);
    }

    private void setUpAvailableLayout(Exam exam) {
        //setUp start and view feedback
        if (exam.getAttempts() > 0) {
            btnStartExam.setVisibility(View.VISIBLE);
        } else {
            btnStartExam.setVisibility(View.GONE);
        }

        // Stays 0 unless a local submission is waiting to sync, in which case that submission's id
        // is handed to the adapter.
        long feedbackId = 0;

        if (examData != null && examData.isWaitingSync()) {
            feedbackId = examData.getExamSubmission().getId();
        }

        // The list stays in its layout default visibility when the exam has no feedback entries or
        // a null list.
        if (exam.getFeedbackList() != null && exam.getFeedbackList().size() > 0) {
            feedbackList.setVisibility(View.VISIBLE);
            feedbackAdapter = new FeedbackAdapter(mActivity, exam.getFeedbackList(), feedbackId);
            feedbackList.setAdapter(feedbackAdapter);
            // The list is sized to its full content height, so every feedback row is laid out at
            // once instead of scrolling inside the list.
            setListViewHeightBasedOnChildren(feedbackList);
        }

    }

    /**
     * Sums the measured height of every adapter row plus one divider per row and writes that as
     * the ListView's fixed height.
     */
    private static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter there is nothing to measure and the height is left unchanged.
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previously returned row is passed back as the convert view, so the adapter may
            // reuse one view for all measurements.
            view = listAdapter.getView(i, view, listView);
            if (i == 0) {

                // Only the first row is given layout params, using the list's width spec and
                // MATCH_PARENT height.
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.MATCH_PARENT));

            }

            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Example: three rows measuring 100 px each with a 2 px divider give 300 + 2 * 3 = 306 px.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount()));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Sends the start request for either content or course; the progress HUD shown here is hidden
     * in both branches of examCallback.
     */
    private void retrieveExam(long examId, long contentId, Wrapper.WrapperType wrapperType) throws HttpRestException {

        ExamService examService = new ExamService(mActivity);
        mActivity.showProgressHud();
        // Only WrapperType.CONTENT uses the content endpoint; every other wrapper type goes to the
        // course endpoint with the same id.
        if (wrapperType == Wrapper.WrapperType.CONTENT) {
            examService.startForContent(examId, contentId, examCallback());
        } else {
            examService.startForCourse(examId, contentId, examCallback());
        }
    }

    /**
     * Handles the result of starting an exam: stores the submission locally and opens the quiz
     *
     * @return @{@link OnResponseCallback<ExamSubmission>}
     */
    private OnResponseCallback<ExamSubmission> examCallback() {
        return new OnResponseCallback<ExamSubmission>() {
            @Override
            public void onContentReceived(ExamSubmission examSubmission) {
                // On success the submission is stamped, stored and the quiz opened.
                mActivity.hideProgressHud();

                //complete exam data
                if (examData == null) {
                    // With no stored attempt a fresh ExamData is made for this exam; an existing
                    // one is reused and overwritten below.
                    examData = new ExamData();
                    examData.setExamId(exam.getId());
                }
                // Both timestamps are set to the current time in milliseconds since the epoch, so
                // a new attempt starts with equal start and update times.
                examSubmission.setStartTimestamp(new Date().getTime());
                examSubmission.setUpdateTimestamp(new Date().getTime());
                examData.setExamId(exam.getId());
                examData.setExamSubmission(examSubmission);
                examData.setContentId(Long.parseLong(String.valueOf(wrapper.getId())));
                // The ExamDTO pairs the exam id with the new submission id.
                examData.setExamDTO(new ExamDTO(examData.getExamId(), examSubmission.getId()));
                // The local record is saved before navigating, so loadExam can find it the next
                // time this exam is opened.
                examFacade.updateLocal(examData);
                // This fragment leaves the backstack so back from the quiz does not return to the
                // start screen.
                mActivity.removeFromBackstack(StartExamFragment.this);
                mActivity.switchCurrentFragment(QuizFragment.newInstance(wrapper, examData,
                        getContext(), wrapper.getId(), exam), "QuizFragment_backstack", true);
            }

            @Override
            public void onContentFailed(APICommunicationException exception) {
                // A failed start shows a short toast and hides the HUD; logout happens only when
                // the exception says it is needed.
                Toast.makeText(mActivity, messageHolder.getStartExam(), Toast.LENGTH_SHORT).show();
                mActivity.hideProgressHud();

                if (exception.needsLogout()) {
                    applicationFacade.doLogout(mActivity);
                }
            }
        };
    }

    /**
     * feedbackId is the tapped adapter item's id and activeFeedbackId comes from the row view's
     * tag; the offline path compares the former, the online request sends the latter.
     */
    private void retrieveFeedback(long feedbackId, long examId, long activeFeedbackId) throws HttpRestException {


        if (!Connectivity.isConnected(mActivity)) {
            // Offline, only the attempt held locally can be shown, and only when its submission id
            // matches the tapped row; any other row gets the no-data dialog.
            if (examData != null && examData.getExamSubmission() != null && feedbackId == examData.getExamSubmission().getId()) {
                // The local submission is opened with its waiting-sync flag and the finish time
                // stored in its ExamDTO.
                mActivity.switchCurrentFragment(FeedbackExamFragment.newInstance(examData.getExamSubmission(), true, examData.isWaitingSync(), examData.getExamDTO().getFinishedAt()), "FeedbackExamFragment_BACKSTACK", true);
            } else {
                showNoFeedbackDataMessage();
            }
        } else {
            ExamService examService = new ExamService(mActivity);
            mActivity.showProgressHud();
            // Online, the server's submission is fetched and stored as the feedback exam on the
            // local record before its feedback screen opens.
            examService.getFeedback(examId, activeFeedbackId, new OnResponseCallback<ExamSubmission>() {
                @Override
                public void onContentReceived(ExamSubmission examSubmission) {
                    mActivity.hideProgressHud();

                    //complete exam data
                    if (examData == null) {
                        // A new record is created when nothing was stored, so a fetched feedback
                        // is saved even for an exam never started on this device.
                        examData = new ExamData();
                    }
                    examData.setExamId(examId);
                    examData.setContentId(Long.parseLong(String.valueOf(wrapper.getId())));
                    examData.setFeedbackExam(examSubmission);
                    examFacade.updateLocal(examData);
                    mActivity.removeFromBackstack(StartExamFragment.this);
                    // Server-side feedback is always opened with waiting-sync set to false and the
                    // submission's own start time.
                    mActivity.switchCurrentFragment(FeedbackExamFragment.newInstance(examSubmission, true, false, examSubmission.getStartedAt()), "FeedbackExamFragment_BACKSTACK", true);
                }

                @Override
                public void onContentFailed(APICommunicationException exception) {
                    // On failure only the HUD is hidden, plus logout when required; no message is
                    // shown.
                    mActivity.hideProgressHud();

                    if (exception.needsLogout()) {
                        applicationFacade.doLogout(mActivity);
                    }

                }
            });

        }
    }

    private void showNoFeedbackDataMessage() {
        // Uses the framework AlertDialog rather than the support one imported at the top of the
        // file.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mActivity);
        builder.setTitle(mActivity.getString(R.string.exam_alert_times_up_title));
        builder.setMessage(R.string.exam_no_feedback_data);
        // The dialog cannot be dismissed by back or an outside tap; the OK button has a null
        // listener, which just dismisses it.
        builder.setCancelable(false);
        builder.setPositiveButton(mActivity.getString(R.string.exam_alert_times_up_action_ok), null);

        android.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Looks up the stored attempt by exam id, content id (the wrapper id) and the saved username,
     * so attempts are kept apart per user and per content.
     */
    private ExamData getLocalExamDTO(long examId) {

        ExamDataDAO examDataDAO = new ExamDataDAO(DBHelper.getInstance(getActivity()), getActivity());
        String userName = PreferencesManager.getInstance(mActivity).retrieveUsername();

        return examDataDAO.get(examId, Long.parseLong(String.valueOf(wrapper.getId())), userName);

    }


    private void setTitleBarText(final Wrapper wrapper) {

        // Phones only: the host is cast to MainSmartphoneActivity, which must be the host on any
        // device where is_tablet is false.
        if (!getResources().getBoolean(R.bool.is_tablet)) {
            ((MainSmartphoneActivity) getActivity()).setTitleBarText(wrapper.getName());

            // The more-info area shows only for a non-null, non-empty description and is hidden
            // otherwise.
            if (wrapper.getDescription() != null && !wrapper.getDescription().isEmpty()) {

                ((MainSmartphoneActivity) getActivity()).setMoreInfo(
                        wrapper.getDescription()
                );
                ((MainSmartphoneActivity) getActivity()).setMoreInfoVisible(true);

            } else {
                ((MainSmartphoneActivity) getActivity()).setMoreInfoVisible(false);
            }
        }
    }


    @Override
    public String getBreadcrumb() {

        // Returns the text built in newInstance, so an instance made without newInstance has no
        // such argument.
        return getArguments().getString(PARAM_BREADCRUMB);

    }

    /**
     * Opens feedback for the tapped row.
     */
    private class FeedbackClicListner implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // The row view's tag under TAG_FEEDBACK_ID is cast to Long and unboxed, so each
                // row view must carry that tag.
                retrieveFeedback(feedbackAdapter.getItem(position).getId(), exam.getId(), (Long) view.getTag(R.id.TAG_FEEDBACK_ID));
            } catch (HttpRestException e) {
                // Here an HttpRestException is printed and the no-data dialog is shown, while the
                // start button logs out on the same exception.
                e.printStackTrace();
                mActivity.hideProgressHud();
                showNoFeedbackDataMessage();
            }
        }
    }
}
