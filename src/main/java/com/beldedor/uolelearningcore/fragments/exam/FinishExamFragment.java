/*
 * Shows the confirm-finish screen of an exam. Back returns to the quiz, and finish ends the
 * attempt. Finishing stamps the finish time once and saves it locally. If the device is connected,
 * the attempt is submitted and feedback follows the server's answer. If it is offline, the attempt
 * is marked as waiting for sync and feedback uses the locally stored submission. On success, on
 * failure and offline alike, both the quiz and this fragment are removed from the activity's back
 * stack. The result screen is then shown in their place, except after a failed submit.
 */
package com.beldedor.uolelearningcore.fragments.exam;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.beldedor.elearningapiservice.callback.OnResponseCallback;
import com.beldedor.elearningapiservice.exception.APICommunicationException;
import com.beldedor.elearningapiservice.exception.HttpRestException;
import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.activities.UOLActivity;
import com.beldedor.uolelearningcore.data.dto.ExamDTO;
import com.beldedor.uolelearningcore.data.visual.ViewPainter;
import com.beldedor.uolelearningcore.facade.ApplicationFacade;
import com.beldedor.uolelearningcore.facade.ContentFacade;
import com.beldedor.uolelearningcore.facade.ExamFacade;
import com.beldedor.uolelearningcore.models.Exam;
import com.beldedor.uolelearningcore.models.ExamData;
import com.beldedor.uolelearningcore.models.ExamSubmission;
import com.beldedor.uolelearningcore.models.Wrapper;
import com.beldedor.uolelearningcore.receivers.eventbus.content.BusEventContentType;
import com.beldedor.uolelearningcore.tools.Connectivity;
import com.beldedor.uolelearningcore.tools.holder.MessageHolder;

import java.util.Date;

public class FinishExamFragment extends Fragment {

    private static final String BACKSTACK_NAME = "FinishExamFragment_backstack";

    private UOLActivity mActivity;
    private TextView txtFinishLabel;
    private Button btnFinish;
    private Button btnBack;
    private ExamDTO examDTO;
    private ExamData examData;
    private ExamFacade examFacade;
    private ImageView imgExclExam;
    private QuizFragment quizFragment;
    private ApplicationFacade applicationFacade;
    private MessageHolder messageHolder;
    private ContentFacade contentFacade;
    private Wrapper wrapper;

    /**
     * The quiz fragment is held only so it can be removed from the back stack once the attempt
     * ends. The wrapper supplies the attempts count and the content id that is refreshed
     * afterwards.
     */
    public static FinishExamFragment newInstance(ExamData data, QuizFragment mainExamFragment, Wrapper wrapper) {
        FinishExamFragment fragment = new FinishExamFragment();
        fragment.examDTO = data.getExamDTO();
        fragment.examData = data;
        fragment.quizFragment = mainExamFragment;
        fragment.wrapper = wrapper;
        return fragment;
    }

    /**
     * The activity and the facades are created here, before any view exists, because the click
     * listeners and the submit callbacks use them. examFacade is created later, in onCreateView.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (UOLActivity) getActivity();
        messageHolder = MessageHolder.getInstance(mActivity);
        applicationFacade = new ApplicationFacade(mActivity);
        contentFacade = new ContentFacade();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_finish_exam, container, false);

        examFacade = new ExamFacade(mActivity);
        imgExclExam = (ImageView) view.findViewById(R.id.imgExclExam);
        txtFinishLabel = (TextView) view.findViewById(R.id.txtFinishLabel);
        btnFinish = (Button) view.findViewById(R.id.btnFinish);
        btnBack = (Button) view.findViewById(R.id.btnBack);

        btnFinish.setOnClickListener(new OnFinishExam());
        btnBack.setOnClickListener(new OnBackToExam());

        setUpColors();

        return view;
    }

    private void setUpColors() {
        ViewPainter.setButtonTextColor(btnBack, mActivity.getColorByProperty(R.string.exam_button_tint_color));
        ViewPainter.setButtonTextColor(btnFinish, mActivity.getColorByProperty(R.string.exam_button_tint_color));
        ViewPainter.setDrawableColor(imgExclExam, mActivity.getColorByProperty(R.string.exam_exclamation_image));

        btnBack.setBackgroundResource(R.drawable.tags_rounded_corners);
        btnFinish.setBackgroundResource(R.drawable.tags_rounded_corners);

        ViewPainter.setButtonCorners(btnBack, mActivity.getExamColorByProperty(R.string.exam_main_foreground_color));
        ViewPainter.setButtonCorners(btnFinish, mActivity.getExamColorByProperty(R.string.exam_main_foreground_color));
    }

    private void submitExam() throws HttpRestException {
        // The call reports back through the callback, and each branch hides the progress indicator
        // shown in OnFinishExam. HttpRestException thrown directly by submit reaches the caller's
        // catch instead.
        examFacade.submit(examData, new OnResponseCallback<ExamSubmission>() {
            @Override
            public void onContentReceived(ExamSubmission submission) {
                mActivity.removeFromBackstack(quizFragment);
                mActivity.removeFromBackstack(FinishExamFragment.this);
                callFeedbackFragment(submission, false);
                mActivity.hideProgressHud();

                // Only content-type wrappers trigger a refresh with EXAM_COMPLETED, and the
                // wrapper id is passed as a string.
                if(wrapper.getWrapperType() == Wrapper.WrapperType.CONTENT)
                    contentFacade.refreshContent(mActivity, String.valueOf(wrapper.getId()), BusEventContentType.EXAM_COMPLETED);
            }

            @Override
            public void onContentFailed(APICommunicationException e) {

                // On failure both fragments are still removed, but no feedback screen is opened.
                // The session is closed only when the exception says a logout is needed.
                Toast.makeText(mActivity, messageHolder.getExamErrorSubmission(), Toast.LENGTH_SHORT).show();
                mActivity.removeFromBackstack(quizFragment);
                mActivity.removeFromBackstack(FinishExamFragment.this);
                mActivity.hideProgressHud();
                mActivity.hideProgressHud();
                if (e.needsLogout())
                    applicationFacade.doLogout(mActivity);
            }
        });
    }

    private void callFeedbackFragment(ExamSubmission examSubmission, boolean isWaitingSync) {
        // hasAttempt tells whether an attempt is left after this one. finishedAt comes from the
        // DTO stamped in OnFinishExam.
        mActivity.switchCurrentFragment(
                FeedbackExamFragment.newInstance(examSubmission, ((Exam) wrapper.getValue()).getAttemptsLeft() > 1, isWaitingSync, examData.getExamDTO().getFinishedAt()),
                true
        );
    }

    private class OnBackToExam implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            mActivity.onBackPressed();
        }
    }

    private class OnFinishExam implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The progress indicator is shown before the network check. On the connected path, the
            // submit callbacks hide it.
            mActivity.showProgressHud();

            // The time is stamped only when none exists yet, so a repeated tap keeps the first
            // finish time. The sync deadline on the feedback screen is counted from that first
            // time. It is saved locally before any network call so it survives a failed submit.
            if (examData.getExamDTO().getFinishedAt() == null){
                examData.getExamDTO().setFinishedAt(new Date());
                examFacade.updateLocal(examData);
            }

            if (Connectivity.isConnected(mActivity)) {
                try {
                    submitExam();
                } catch (HttpRestException e) {
                    // A synchronous HttpRestException from submit ends the session, and the
                    // exception is passed along to the logout.
                    applicationFacade.doLogout(mActivity, e);
                }
            } else {
                // Offline path: the attempt is kept waiting for the sync, and feedback uses the
                // locally stored submission with isWaitingSync true, so the sync deadline message
                // is shown.
                examData.setWaitingSync(true);
                // The waiting flag is saved before the fragments are switched, so the stored
                // attempt already reflects the pending sync when the feedback screen reads it.
                examFacade.updateLocal(examData);
                mActivity.removeFromBackstack(quizFragment);
                mActivity.removeFromBackstack(FinishExamFragment.this);
                callFeedbackFragment(examData.getExamSubmission(), true);
                if(wrapper.getWrapperType() == Wrapper.WrapperType.CONTENT)
                    contentFacade.refreshContent(mActivity, String.valueOf(wrapper.getId()), BusEventContentType.EXAM_COMPLETED);
            }
        }
    }
}
