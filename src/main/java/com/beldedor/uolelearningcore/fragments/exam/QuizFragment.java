/*
 * Runs a timed multiple-choice exam inside an Android fragment. It shows one question at a time as
 * radio buttons and writes each answer change and revision mark to local storage through
 * ExamFacade.updateLocal. After the last question it opens a check screen that lists unanswered
 * and flagged questions before submitting. questionIndex, examDTO (selected answers and revision
 * marks), examSubmission (questions, timestamps, score) and examData are shared by all listeners.
 * A Timer created in onStart ticks every second, counts down from the submission's start timestamp
 * and submits automatically at zero. When there is no connection, the result is marked as waiting
 * for sync and the cached course list is updated locally instead of being sent.
 */
package com.beldedor.uolelearningcore.fragments.exam;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.annimon.stream.Stream;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beldedor.elearningapiservice.callback.OnResponseCallback;
import com.beldedor.elearningapiservice.exception.APICommunicationException;
import com.beldedor.elearningapiservice.exception.HttpRestException;
import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.activities.MainSmartphoneActivity;
import com.beldedor.uolelearningcore.activities.UOLActivity;
import com.beldedor.uolelearningcore.adapters.exam.RevisionItemAdapter;
import com.beldedor.uolelearningcore.adapters.exam.UncheckedItemAdapter;
import com.beldedor.uolelearningcore.data.dto.ExamDTO;
import com.beldedor.uolelearningcore.data.rest.cms.classroomcourse.ClassroomRestService;
import com.beldedor.uolelearningcore.data.visual.ViewPainter;
import com.beldedor.uolelearningcore.database.DBHelper;
import com.beldedor.uolelearningcore.database.dao.ClassroomDAO;
import com.beldedor.uolelearningcore.facade.ApplicationFacade;
import com.beldedor.uolelearningcore.facade.ContentFacade;
import com.beldedor.uolelearningcore.facade.ExamFacade;
import com.beldedor.uolelearningcore.models.ClassroomCourse;
import com.beldedor.uolelearningcore.models.ClassroomCourseData;
import com.beldedor.uolelearningcore.models.Exam;
import com.beldedor.uolelearningcore.models.ExamData;
import com.beldedor.uolelearningcore.models.ExamQuestion;
import com.beldedor.uolelearningcore.models.ExamQuestionAnswer;
import com.beldedor.uolelearningcore.models.ExamSubmission;
import com.beldedor.uolelearningcore.models.Feedback;
import com.beldedor.uolelearningcore.models.Wrapper;
import com.beldedor.uolelearningcore.receivers.eventbus.content.BusEventContentType;
import com.beldedor.uolelearningcore.tools.Connectivity;
import com.beldedor.uolelearningcore.tools.DateUtils;
import com.beldedor.uolelearningcore.tools.holder.MessageHolder;
import com.beldedor.uolelearningcore.tools.view.ViewUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Acts as click listener for both check-screen adapters, which report a tapped question number
 * back through onRevisionItemClick and onUncheckedItemClick.
 */
public class QuizFragment extends Fragment implements RevisionItemAdapter.RevisionItemClickListener, UncheckedItemAdapter.UncheckedItemClickListener {

    private static final String PARAM_BREADCRUMB = "param_breadcrumb_quiz";

    //Views
    private RadioGroup rdgAlternatives;
    private TextView txtQuizTitle;
    private TextView txtQuestionCount;
    private TextView txtCurrentQuestion;
    private TextView txtCountdown;
    private Button btnPrevious;
    private Button btnNext;
    private Button btnCheckNext;
    private Button btnCheckPrevious;
    private LinearLayout layoutExam;
    private LinearLayout layoutCheck;
    private AppCompatCheckBox checkRevision;
    private RecyclerView gridviewUnanswered;
    private RecyclerView gridviewRevision;
    private TextView titleUnanswered;
    private TextView titleRevision;
    private RelativeLayout layoutButtons;
    private RelativeLayout relativeButtons;
    private LinearLayout linearCheckButtons;
    /**
     * Holds the submission and the DTO together; updateLocal and examFacade.updateLocal persist
     * this whole object, not the separate fields below.
     */
    private ExamData examData;
    private Wrapper wrapper;
    /**
     * Selected answer per question id, the list of questions flagged for revision, the finish date
     * and the cheat flag.
     */
    private ExamDTO examDTO;
    /**
     * Zero-based position of the shown question; it can briefly equal the question count after
     * "next" on the last question, and callFinishExamFragment or "previous" brings it back.
     */
    private int questionIndex = 0;
    private ExamSubmission examSubmission;
    private UOLActivity mActivity;
    /**
     * Start of the attempt in epoch milliseconds, taken from the submission so the countdown
     * survives stop and start.
     */
    private long startedTime;
    private Timer timer;
    private Context mContext;

    private ExamFacade examFacade;

    private RevisionItemAdapter revisionItemAdapter;
    private UncheckedItemAdapter uncheckedItemAdapter;
    private ApplicationFacade applicationFacade;
    private ContentFacade contentFacade;
    private MessageHolder messageHolder;
    /**
     * Set before the timer's automatic submit so that later one-second ticks do not submit again.
     */
    private boolean sending;
    public static final String BACKSTACK_NAME = "QuizFragment_backstack";
    private ClassroomDAO classrromDataDAO;
    private long idCourse;
    private Exam exam;
    /**
     * True only when the show_questions_feedback setting equals "1"; then unanswered questions
     * disable the check screen's next button.
     */
    private boolean requiredQuestions;

    /**
     * Use instead of the constructor: onCreateView reads examSubmission, examDTO, wrapper and
     * mContext, and all of them are assigned only here. examSubmission and examDTO are read from
     * examData once, at this point.
     */
    public static QuizFragment newInstance(Wrapper wrapper, ExamData examData, Context c, long idCourse, Exam exam) {
        QuizFragment quizFragment = new QuizFragment();
        quizFragment.examSubmission = examData.getExamSubmission();
        quizFragment.examDTO = examData.getExamDTO();
        quizFragment.examData = examData;
        quizFragment.wrapper = wrapper;
        quizFragment.mContext = c;
        quizFragment.classrromDataDAO = new ClassroomDAO(DBHelper.getInstance(c), c);
        quizFragment.idCourse = idCourse;
        quizFragment.exam = exam;

        return quizFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must be a UOLActivity; the cast fails otherwise, and every later call
        // on mActivity depends on it.
        mActivity = (UOLActivity) getActivity();
        messageHolder = MessageHolder.getInstance(mActivity);
        applicationFacade = new ApplicationFacade(mActivity);
        contentFacade = new ContentFacade();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_quiz, container, false);
        setTitleBarText(wrapper);
        examFacade = new ExamFacade(mActivity);

        rdgAlternatives = (RadioGroup) view.findViewById(R.id.rdgAlternatives);
        txtQuizTitle = (TextView) view.findViewById(R.id.txtQuizTitle);
        txtQuestionCount = (TextView) view.findViewById(R.id.txtQuestionCount);
        txtCurrentQuestion = (TextView) view.findViewById(R.id.txtCurrentQuestion);
        txtCountdown = (TextView) view.findViewById(R.id.txtCountdownTimer);
        btnPrevious = (Button) view.findViewById(R.id.btnPrevious);
        btnNext = (Button) view.findViewById(R.id.btnNext);
        btnCheckNext = (Button) view.findViewById(R.id.btnCheckNext);
        btnCheckPrevious = (Button) view.findViewById(R.id.btnCheckPrevious);
        layoutExam = (LinearLayout) view.findViewById(R.id.layoutExam);
        layoutCheck = (LinearLayout) view.findViewById(R.id.layoutCheck);
        checkRevision = (AppCompatCheckBox) view.findViewById(R.id.checkRevision);
        gridviewUnanswered = (RecyclerView) view.findViewById(R.id.gridviewUnanswered);
        gridviewRevision = (RecyclerView) view.findViewById(R.id.gridviewRevision);
        titleUnanswered = (TextView) view.findViewById(R.id.titleCheck);
        titleRevision = (TextView) view.findViewById(R.id.titleRevision);
        layoutButtons = (RelativeLayout) view.findViewById(R.id.layout_buttons);
        relativeButtons = (RelativeLayout) view.findViewById(R.id.relative_buttons);
        linearCheckButtons = (LinearLayout) view.findViewById(R.id.linear_check_buttons);

        // Both question-number grids show three numbers per row.
        gridviewUnanswered.setLayoutManager(new GridLayoutManager(mContext, 3));
        gridviewRevision.setLayoutManager(new GridLayoutManager(mContext, 3));

        btnPrevious.setOnClickListener(new OnPreviousClickListener());
        btnNext.setOnClickListener(new OnNextClickListener());
        // The check screen's previous button reuses the exam listener, which returns from the
        // past-the-end index to the last question.
        btnCheckPrevious.setOnClickListener(new OnPreviousClickListener());
        btnCheckNext.setOnClickListener(new OnNextCheckClickListener());
        checkRevision.setOnClickListener(new OnCheckRevisionClickListner());
        sending = false;
        requiredQuestions = mActivity.getExamSettingForProperty(R.string.show_questions_feedback).equals("1");

        // get(questionIndex) fails when the submission has no questions, because the first
        // question is drawn right away.
        this.txtQuestionCount.setText(String.valueOf(examSubmission.getQuestions().size()));
        fillViews(examSubmission.getQuestions().get(questionIndex));
        setUpColorViews();
        // Hidden on the first question; "next" makes it visible again.
        btnPrevious.setVisibility(questionIndex > 0 ? View.VISIBLE : View.GONE);
        return view;
    }

    private boolean isTablet() {
        return mActivity.getResources().getBoolean(R.bool.is_tablet);
    }

    /**
     * Runs after setTitleBarText, so on phones it hides again the more-info panel that
     * setTitleBarText may have shown.
     */
    private void setUpColorViews() {

        if (!isTablet()) {
            ((MainSmartphoneActivity) getActivity()).setMoreInfoVisible(false);
        }

        ViewPainter.setBackgroundColor(btnPrevious, mActivity.getExamColorByProperty(R.string.exam_main_foreground_color));
        ViewPainter.setButtonTextColor(btnPrevious, mActivity.getExamColorByProperty(R.string.exam_status_foreground_color));

        this.btnNext.setBackgroundResource(R.drawable.tags_rounded_corners);
        this.btnPrevious.setBackgroundResource(R.drawable.tags_rounded_corners);
        this.btnCheckPrevious.setBackgroundResource(R.drawable.tags_rounded_corners);
        this.btnCheckNext.setBackgroundResource(R.drawable.tags_rounded_corners);

        ViewPainter.setButtonCorners(this.btnNext, mActivity.getExamColorByProperty(R.string.exam_main_foreground_color));
        ViewPainter.setButtonCorners(this.btnPrevious, mActivity.getExamColorByProperty(R.string.exam_main_foreground_color));
        ViewPainter.setButtonCorners(this.btnCheckPrevious, mActivity.getExamColorByProperty(R.string.exam_main_foreground_color));
        ViewPainter.setButtonCorners(this.btnCheckNext, mActivity.getExamColorByProperty(R.string.exam_main_foreground_color));

        setAppCompatCheckBoxColors(checkRevision, mActivity.getExamColorByProperty(R.string.exam_main_foreground_color));

        Drawable drawableNext = getResources().getDrawable(R.drawable.icon_next_button);
        drawableNext.setColorFilter(mActivity.getColorByProperty(R.string.exam_button_tint_color), PorterDuff.Mode.MULTIPLY);

        Drawable drawablePrevious = getResources().getDrawable(R.drawable.icon_previous_button);
        drawablePrevious.setColorFilter(mActivity.getColorByProperty(R.string.exam_button_tint_color), PorterDuff.Mode.MULTIPLY);

    }

    /**
     * Unchecked boxes are tinted dark grey and checked boxes switchColor; a negative attribute
     * means "state not set", and the first matching row of the list wins.
     */
    public void setAppCompatCheckBoxColors(AppCompatCheckBox checkBox, int switchColor) {
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked},
                new int[]{android.R.attr.state_checked}
        };
        int[] colors = new int[]{
                Color.DKGRAY,
                switchColor
        };

        checkBox.setSupportButtonTintList(new ColorStateList(states, colors));

    }

    @Override
    public void onStart() {
        super.onStart();
        // The start time is re-read on every start, so the elapsed time counts from the real
        // attempt start, not from when the fragment became visible.
        this.startedTime = examSubmission.getStartTimestamp();
        timer = new Timer();
        // The first tick runs at once, then every 1000 ms on the Timer's own thread.
        timer.scheduleAtFixedRate(new CountdownTimer(), 0, 1000);
    }

    @Override
    public void onStop() {
        super.onStop();
        // A cancelled Timer cannot be scheduled again, which is why onStart always builds a new
        // one.
        timer.cancel();
    }

    /**
     * Ticks the revision box only if the DTO's revision list holds an entry for this question id.
     */
    public void setCheckState(long questionId) {
        this.checkRevision.setChecked(Stream.of(examDTO.getRevision())
                .anyMatch(drt -> drt.getQuestionId() == questionId));
    }

    /**
     * Each alternative becomes one radio button whose view id is the answer id cast to int. Two
     * tags carry the answer object and the question id to the click handler.
     */
    public void addRadioButtons(final ExamQuestion q, RadioGroup radioGroup) {

        long previouslySelectedId = examDTO.getSelectedAnswerId(q.getId());

        for (ExamQuestionAnswer a : q.getAlternatives()) {
            RadioButton button = (RadioButton) getActivity().getLayoutInflater().inflate(R.layout.radio_button_exam_alternative, null);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            // The 54 passed here is in pixels, not dp.
            params.setMargins(0, 54, 0, 0);
            button.setLayoutParams(params);
            button.setText(a.getAnswer());
            button.setId((int) a.getId());
            button.setTag(R.id.TAG_EXAM_ANSWER, a);
            button.setTag(R.id.TAG_QUESTION_ID, q.getId());

            // Restores an answer already stored in the DTO when the user comes back to this
            // question.
            if (a.getId() == previouslySelectedId) {
                button.setChecked(true);
            }

            // Marks the question correct only when the clicked alternative is flagged correct. For
            // alternatives A (wrong) and B (correct), clicking B sets false on A's pass and then
            // true on B's pass and stops. Clicking A leaves false.
            button.setOnClickListener((view) -> {
                long now = new Date().getTime();
                for (ExamQuestionAnswer examQuestionAnswer : q.getAlternatives()) {
                    if (examQuestionAnswer.getId() == button.getId() && examQuestionAnswer.getIs_correct()) {
                        examSubmission.getQuestion(q.getId()).setCorrect(true);
                        break;
                    }
                    examSubmission.getQuestion(q.getId()).setCorrect(false);
                }
                // The previous update time is read before it is overwritten. If the device clock
                // now gives an earlier time than that, the DTO gets the cheat flag and the exam is
                // submitted at once.
                long lastUpdate = examSubmission.getUpdateTimestamp();
                examData.getExamSubmission().setUpdateTimestamp(now);
                examDTO.add((Long) view.getTag(R.id.TAG_QUESTION_ID), (ExamQuestionAnswer) view.getTag(R.id.TAG_EXAM_ANSWER));
                this.updateLocal(examDTO);
                if (now < lastUpdate) {
                    try {
                        examDTO.setCheat(true);
                        this.updateLocal(examDTO);
                        submitExam(false);
                    } catch (HttpRestException e) {
                        applicationFacade.doLogout(mActivity, e);
                    }
                }
            });

            radioGroup.addView(button);
        }
    }

    /**
     * Puts the DTO back into examData, then persists the whole examData record.
     */
    private void updateLocal(ExamDTO examDTO) {
        this.examData.setExamDTO(examDTO);
        this.examFacade.updateLocal(this.examData);
    }

    /**
     * Returns the share of correct questions as a rounded percentage. For 7 correct out of 9,
     * 7/9f*100 = 77.78 rounds to 78. The float cast avoids integer division, and an empty list
     * gives NaN, which Math.round turns into 0.
     */
    private int calculateScore() {
        int correct = 0;

        for (ExamQuestion q : examData.getExamSubmission().getQuestions()) {
            correct = q.isCorrect() ? correct + 1 : correct;
        }

        return Math.round((correct / ((float) examData.getExamSubmission().getQuestions().size())) * 100);
    }

    private void callRevision() {
        // The score is stored before any branch, so both the check screen and the finish paths see
        // it.
        examData.getExamSubmission().setScore(calculateScore());

        // The finish date is set only once; later calls keep the first value.
        if (examData.getExamDTO().getFinishedAt() == null) {
            examData.getExamDTO().setFinishedAt(new Date());
            this.examFacade.updateLocal(examData);
        }

        // The check screen appears only if something is unanswered or flagged; otherwise the exam
        // goes straight to the finish screen or to the offline path.
        if (hasRevision() || hasUnanswered()) {

            layoutExam.setVisibility(View.GONE);
            layoutCheck.setVisibility(View.VISIBLE);
            relativeButtons.setVisibility(View.GONE);
            linearCheckButtons.setVisibility(View.VISIBLE);
            // Enabled by default; it is disabled only below, when answers are required and some
            // are missing.
            btnCheckNext.setEnabled(true);
            if (hasUnanswered()) {
                titleUnanswered.setVisibility(View.VISIBLE);
                uncheckedItemAdapter = new UncheckedItemAdapter(mActivity, examDTO.getUnansweredQuestions(examSubmission));
                uncheckedItemAdapter.setClickListener(this);
                gridviewUnanswered.setAdapter(uncheckedItemAdapter);
                if(requiredQuestions) {
                    // With required answers, the title takes its text from the exam settings in
                    // place of the layout's text.
                    titleUnanswered.setText(mActivity.getExamSettingForProperty(R.string.questions_not_answered_text));
                    btnCheckNext.setEnabled(false);
                }
            } else {
                titleUnanswered.setVisibility(View.GONE);
                gridviewUnanswered.setVisibility(View.GONE);
            }
            if (hasRevision()) {
                titleRevision.setVisibility(View.VISIBLE);
                revisionItemAdapter = new RevisionItemAdapter(mActivity, examDTO.getRevisionQuestions(examSubmission));
                revisionItemAdapter.setClickListener(QuizFragment.this);
                gridviewRevision.setAdapter(revisionItemAdapter);
            } else {
                titleRevision.setVisibility(View.GONE);
                gridviewRevision.setVisibility(View.GONE);
            }
        } else {
            if (Connectivity.isConnected(mActivity)) {
                callFinishExamFragment(examData);
            } else {
                noConnection();
            }
        }
    }

    /**
     * Adapter items are one-based question numbers as strings. "3" becomes index 2, and fillViews
     * switches back to the question layout.
     */
    @Override
    public void onRevisionItemClick(View view, int position) {
        int index = Integer.parseInt(this.revisionItemAdapter.getItem(position));
        this.questionIndex = index - 1;
        ExamQuestion q = examSubmission.getQuestions().get(index - 1);
        fillViews(q);
    }

    /**
     * Same conversion as for the revision grid, using the unanswered-questions adapter.
     */
    @Override
    public void onUncheckedItemClick(View view, int position) {
        int index = Integer.parseInt(this.uncheckedItemAdapter.getItem(position));
        this.questionIndex = index - 1;
        ExamQuestion q = examSubmission.getQuestions().get(index - 1);
        fillViews(q);
    }

    /**
     * Offline finish: the record is marked waiting for sync, the stored exam is deleted, and then
     * updateLocal writes examData again with that mark, before the course cache is updated.
     */
    private void noConnection() {
        examData.setWaitingSync(true);
        examFacade.delete(examData.getExamId(), examData.getContentId());
        this.examFacade.updateLocal(examData);
        setCompleted();
    }

    /**
     * Parses the cached course list from JSON. For the course whose id equals idCourse, it marks
     * the exam completed and records approval as cutoff <= score (cutoff 70 and score 78 give
     * approved). It then adds a Feedback entry. The finish screen is opened even when no cached
     * data exists.
     */
    private void setCompleted() {
        ClassroomCourseData classroomCourseData = classrromDataDAO.get();
        if (classroomCourseData != null) {
            List<ClassroomCourse> courses = new ArrayList<>();
            if (classroomCourseData != null) {
                Gson gson = new Gson();
                Type type = new TypeToken<List<ClassroomCourse>>() {
                }.getType();
                courses = gson.fromJson(classroomCourseData.getJsonData(), type);
                for (ClassroomCourse cs : courses) {
                    if (cs.getId() == idCourse) {
                        cs.getExam().setCompleted(true);
                        Feedback feedback = new Feedback();
                        examData.getExamSubmission().setApproved(cs.getExam().getCutoff() <= examSubmission.getScore());
                        this.examFacade.updateLocal(examData);
                        feedback.setId((int) examSubmission.getId());
                        feedback.setScore(examSubmission.getScore());
                        feedback.setExpired(false);
                        feedback.setApproved(cs.getExam().getCutoff() <= feedback.getScore());
                        cs.getExam().addFeedback(feedback);
                    }
                }
                // The course table is emptied before the edited list is stored, so it holds only
                // the re-serialised courses.
                ClassroomRestService classroomRestService = new ClassroomRestService(mContext);
                classrromDataDAO.deleteAll();
                classroomRestService.storeClassroomCourse(courses);
            }
        }
        callFinishExamFragment(examData);
    }

    /**
     * True when the DTO reports at least one unanswered question for this submission; the list is
     * rebuilt on each of the three calls.
     */
    private boolean hasUnanswered() {
       return examDTO.getUnansweredQuestions(examSubmission) != null && examDTO.getUnansweredQuestions(examSubmission).length() >= 1 && !examDTO.getUnansweredQuestions(examSubmission).isEmpty();
    }

    /**
     * Same test for questions flagged for revision.
     */
    private boolean hasRevision() {
        return examDTO.getRevisionQuestions(examSubmission) != null && examDTO.getRevisionQuestions(examSubmission).length() >= 1;
    }

    private void callFinishExamFragment(ExamData examData) {
        // Undoes the increment made by "next" on the last question, so the index again points at
        // the last question if the user returns here.
        this.decrementIndex();
        mActivity.switchCurrentFragment(FinishExamFragment.newInstance(examData, this, this.wrapper), true);
    }

    /**
     * Used on the exam screen and on the check screen. At index 0 the button is hidden and
     * decrementIndex keeps 0, so the first question is redrawn.
     */
    private class OnPreviousClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            previous();
        }

        private void previous() {
            if (QuizFragment.this.questionIndex == 0) {
                btnPrevious.setVisibility(View.INVISIBLE);
            }
            QuizFragment.this.decrementIndex();
            // From the check screen, with 5 questions the index is 5; it drops to 4 and the last
            // question is shown.
            ExamQuestion q = examSubmission.getQuestions().get(QuizFragment.this.questionIndex);
            fillViews(q);
        }
    }

    private class OnNextClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            next();
        }

        /**
         * With 5 questions and index 3, 5 > 4 moves to index 4; at index 4, 5 > 5 fails, so the
         * index becomes 5 and the check screen opens.
         */
        private void next() {
            if (QuizFragment.this.btnPrevious.getVisibility() != View.VISIBLE)
                QuizFragment.this.btnPrevious.setVisibility(View.VISIBLE);
            if (examSubmission.getQuestions().size() > questionIndex + 1) {

                ExamQuestion nextQuestion = examSubmission.getQuestions().get(++questionIndex);
                fillViews(nextQuestion);
            } else {
                QuizFragment.this.questionIndex++;
                callRevision();
            }
        }
    }

    private class OnNextCheckClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            next();
        }

        /**
         * The finish date is stored once; then the exam is submitted online, or the offline path
         * runs without a connection.
         */
        private void next() {
            if (examData.getExamDTO().getFinishedAt() == null) {
                examData.getExamDTO().setFinishedAt(new Date());
                examFacade.updateLocal(examData);
            }
            
            if (!Connectivity.isConnected(mActivity)) {
                QuizFragment.this.noConnection();
            } else {
                try {
                    // false means the time did not run out, so a successful submit leads directly
                    // to the feedback screen.
                    submitExam(false);
                } catch (HttpRestException e) {
                    applicationFacade.doLogout(mActivity, e);
                }
            }
        }
    }

    /**
     * Never lets the index go below zero.
     */
    private void decrementIndex() {
        if ((QuizFragment.this.questionIndex > 0)) {
            QuizFragment.this.questionIndex--;
        }
    }

    /**
     * Returns true for move events only, which consumes drags on a view using it while taps and
     * other actions pass through.
     */
    private class InterceptTouch implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return event.getAction() == MotionEvent.ACTION_MOVE;
        }
    }

    class CountdownTimer extends TimerTask {

        private CountdownTimer() {
        }

        @Override
        public void run() {
            // Views may only be changed on the UI thread, so each tick posts its work there with
            // the elapsed milliseconds since the start.
            QuizFragment.this.mActivity.runOnUiThread(() -> refreshCountdown(new Date().getTime() - QuizFragment.this.startedTime));
        }

        private void refreshCountdown(long elapsedTime) {

            // The duration is in minutes and is read from the wrapper's value, which must be an
            // Exam. For 30 minutes, 1,800,000 ms minus 1,750,000 ms elapsed leaves 50,000 ms.
            long remainingTimeMilis = TimeUnit.MINUTES.toMillis(((Exam) QuizFragment.this.wrapper.getValue()).getDuration()) - elapsedTime;

            // Auto-submits once when time is up; the sending flag is set before the call so the
            // following ticks skip it.
            if (remainingTimeMilis <= 0 && !sending) {
                try {
                    QuizFragment.this.sending = true;
                    QuizFragment.this.submitExam(true);
                } catch (HttpRestException e) {
                    applicationFacade.doLogout(mActivity, e);
                }
            }

            // Negative remaining time is shown as zero.
            QuizFragment.this.txtCountdown.setText(DateUtils.formatTimestamp(Math.max(remainingTimeMilis, 0)));
        }
    }

    private class OnGridRevisionClickListner implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }
    }

    private class OnGridUnansweredClickListner implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }
    }

    /**
     * isChecked already holds the state after this click. The current question is added to or
     * removed from the revision list, and the change is persisted.
     */
    private class OnCheckRevisionClickListner implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (checkRevision.isChecked()) {
                examDTO.addRevision(QuizFragment.this.examSubmission.getQuestions().get(QuizFragment.this.questionIndex));
            } else {
                examDTO.removeRevision(QuizFragment.this.examSubmission.getQuestions().get(QuizFragment.this.questionIndex));
            }
            QuizFragment.this.updateLocal(QuizFragment.this.examDTO);
        }
    }

    private void fillViews(ExamQuestion q) {

        // Switches to the question layout; this is also how the check-screen grids lead back to a
        // question.
        layoutExam.setVisibility(View.VISIBLE);
        layoutCheck.setVisibility(View.GONE);
        relativeButtons.setVisibility(View.VISIBLE);
        linearCheckButtons.setVisibility(View.GONE);

        // The title is the one-based number, then the question text, such as "2 - text".
        txtQuizTitle.setText(String.format("%s - %s", (this.questionIndex + 1), q.getQuestion()));

        // Cleared first, so alternatives from the previously shown question do not pile up.
        rdgAlternatives.removeAllViews();

        setCheckState(q.getId());

        // The last question's button reads "Finalizar" and every other reads "Próxima"; its click
        // handler is the same in both cases.
        btnNext.setText((this.questionIndex + 1) == examSubmission.getQuestions().size() ? "Finalizar" : "Próxima");

        addRadioButtons(q, rdgAlternatives);

        txtCurrentQuestion.setText(String.valueOf(this.questionIndex + 1));

        int foregroundColor = mActivity.getExamColorByProperty(R.string.exam_main_foreground_color);

        int borderColor = mActivity.getColorByProperty(R.string.exam_border_button_alternative);
        GradientDrawable defaultDrawable = ViewUtils.buildCircleShape(this.getActivity(), Color.GRAY, borderColor);
        // Unselected circles are grey at an alpha of 50 out of 255; selected circles use the exam
        // foreground colour.
        defaultDrawable.setAlpha(50);

        GradientDrawable checkedDrawable = ViewUtils.buildCircleShape(this.getActivity(), foregroundColor, borderColor);

        // Applied after addRadioButtons has filled the group with this question's alternatives.
        ViewUtils.initCustomRadioButtons(rdgAlternatives, defaultDrawable, checkedDrawable);
    }

    /**
     * Phones only: shows the wrapper name in the title bar, and its description in the more-info
     * panel when it is not null or empty.
     */
    private void setTitleBarText(Wrapper wrapper) {
        if (!getResources().getBoolean(R.bool.is_tablet)) {
            ((MainSmartphoneActivity) getActivity()).setTitleBarText(wrapper.getName());
            if (wrapper.getDescription() != null && !wrapper.getDescription().isEmpty()) {
                ((MainSmartphoneActivity) getActivity()).setMoreInfo(wrapper.getDescription());
                ((MainSmartphoneActivity) getActivity()).setMoreInfoVisible(true);
            } else {
                ((MainSmartphoneActivity) getActivity()).setMoreInfoVisible(false);
            }
        }
    }

    /**
     * Shows the progress HUD, stores the finish date if none is set, and submits asynchronously.
     * The outcome is handled in the callback, whose examSubmission parameter hides the field of
     * the same name.
     */
    private void submitExam(boolean finishedTimesUp) throws HttpRestException {
        mActivity.showProgressHud();

        if (examData.getExamDTO().getFinishedAt() == null) {
            examData.getExamDTO().setFinishedAt(new Date());
            examFacade.updateLocal(examData);
        }

        examFacade.submit(examData, new OnResponseCallback<ExamSubmission>() {

            @Override
            public void onContentReceived(ExamSubmission examSubmission) {
                // Only content-type wrappers trigger a refresh with the EXAM_COMPLETED event.
                if (wrapper.getWrapperType() == Wrapper.WrapperType.CONTENT) {
                    contentFacade.refreshContent(mActivity, String.valueOf(wrapper.getId()), BusEventContentType.EXAM_COMPLETED);
                }
                // A timed-out submit shows the times-up dialog; otherwise the sync mark is cleared
                // and the feedback screen opens.
                if (finishedTimesUp) {
                    finishExam(examSubmission);
                } else {
                    examData.setWaitingSync(false);
                    callFeedbackFragment(examSubmission);
                }
            }

            @Override
            public void onContentFailed(APICommunicationException ace) {
                // On failure the user sees a toast, the HUD is hidden, and a logout follows when
                // the error asks for one.
                Toast.makeText(mActivity, messageHolder.getExamErrorSubmission(), Toast.LENGTH_SHORT).show();
                mActivity.hideProgressHud();
                if (ace.needsLogout()) {
                    applicationFacade.doLogout(mActivity);
                }
            }
        });
    }

    /**
     * The quiz is removed from the back stack before switching. The second argument passes whether
     * more than one attempt remains, and the last one passes the stored finish date.
     */
    private void callFeedbackFragment(ExamSubmission s) {
        mActivity.removeFromBackstack(this);
        mActivity.switchCurrentFragment(FeedbackExamFragment.newInstance(s,this.exam.getAttemptsLeft() > 1, examData.isWaitingSync(), examDTO.getFinishedAt()), true);
    }

    /**
     * The timer is cancelled here too, so no further ticks run while the dialog is shown.
     */
    private void finishExam(ExamSubmission examSubmission) {
        mActivity.hideProgressHud();
        showMessageTimesUp(examSubmission);
        timer.cancel();
    }

    /**
     * The dialog cannot be cancelled, so only its OK button leaves it. That button opens the
     * feedback screen with true for the second argument and false for waiting for sync.
     */
    private void showMessageTimesUp(ExamSubmission examSubmission){
        String message = messageHolder.getExamTimeout();
        final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(mActivity.getString(R.string.exam_alert_times_up_title));
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(mActivity.getString(R.string.exam_alert_times_up_action_ok), (dialog, which) -> {
            mActivity.removeFromBackstack(QuizFragment.this);
            mActivity.switchCurrentFragment(FeedbackExamFragment.newInstance(examSubmission,true,false, examDTO.getFinishedAt()), true);
        });
        final AlertDialog dialog = builder.create();
        dialog.show();
    }
}
