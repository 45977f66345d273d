/*
 * Presents one course exam inside an ExamCourseViewHolder. setUp styles the exam button,
 * classifies the exam into an ExamState, and switches on that state to show or hide the holder's
 * info, status, date and button views with matching texts. Classification combines the Exam model
 * with a local ExamData record, which is read from the database for the current user and course on
 * every call. getExamState chooses the layout. getAvalilableState splits an available exam into
 * started, started on another device or not started, which sets the status text and the button
 * label.
 */
package com.beldedor.uolelearningcore.view.presenter.course;

import android.content.res.Resources;
import android.view.View;

import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.activities.UOLActivity;
import com.beldedor.uolelearningcore.data.visual.ViewPainter;
import com.beldedor.uolelearningcore.data.visual.VisualCustomization;
import com.beldedor.uolelearningcore.database.DBHelper;
import com.beldedor.uolelearningcore.database.dao.ExamDataDAO;
import com.beldedor.uolelearningcore.models.Exam;
import com.beldedor.uolelearningcore.models.ExamData;
import com.beldedor.uolelearningcore.tools.sharedpreferences.PreferencesManager;
import com.beldedor.uolelearningcore.view.presenter.viewholder.course.ExamCourseViewHolder;

public class CourseExamPresenter {
    private UOLActivity activity;
    private VisualCustomization vc;
    private Exam exam;
    /**
     * Overwritten by every call to getExamState or getAvalilableState with the database record, so
     * a value passed to the constructor is replaced as soon as setUp runs.
     */
    private ExamData examData;
    private ExamCourseViewHolder viewHolder;
    /**
     * Used with the exam id and the stored username to look up the local exam record.
     */
    private long courseId;

    public CourseExamPresenter(Exam exam, ExamData examData, ExamCourseViewHolder viewHolder, Resources res, UOLActivity activityUOL, long courseId) {
        this.exam = exam;
        this.examData = examData;
        this.viewHolder = viewHolder;
        vc = VisualCustomization.getInstance(activityUOL);
        activity = activityUOL;
        this.courseId = courseId;
    }

    /**
     * Leaves examData null; it is loaded from the database anyway once the state is computed.
     */
    public CourseExamPresenter(Exam exam, ExamCourseViewHolder viewHolder, Resources res, UOLActivity activityUOL, long courseId) {
        this(exam, null, viewHolder, res, activityUOL, courseId);
    }

    public static CourseExamPresenter with(Exam exam, ExamData examData, ExamCourseViewHolder viewHolder, Resources res, UOLActivity activityUOL, long courseId){
        return new CourseExamPresenter(exam, examData, viewHolder, res, activityUOL, courseId);
    }

    public static CourseExamPresenter with(Exam exam, ExamCourseViewHolder viewHolder, Resources res, UOLActivity activityUOL, long courseId){
        return new CourseExamPresenter(exam, viewHolder, res, activityUOL, courseId);
    }

    public void setUp() {
        viewHolder.btnExam.setBackgroundResource(R.drawable.tags_rounded_corners);
        ViewPainter.setButtonCorners(viewHolder.btnExam, activity.getExamColorByProperty(R.string.exam_status_foreground_color));
        ViewPainter.setButtonTextColor(viewHolder.btnExam, vc.getExamColorForProperty(activity.getString(R.string.exam_main_foreground_color)));

        // Only the six layout states reach this switch; getExamState never returns STARTED,
        // NOT_STARTED or OTHER_DEVICE_STARTED, which come only from getAvalilableState.
        ExamState examState = getExamState();
        switch (examState){
            case NOT_AVAILABLE:
                showExamNotAvailable();
                break;
            case SCHEDULED:
                showExamToScheduleLayout();
                break;
            case COMPLETED:
                showExamCompletd();
                break;
            case COMPLETED_WAITING_FOR_SYNC:
                showExamCompletedWaitingforSync();
                break;
            case AVAILABLE:
                showExamReadyLayout();
                break;
            case EXPIRED:
                showExamExpired();
                break;
        }
    }

    /**
     * Returns a colour property name, not a colour: the main foreground property when the given
     * exam is available, otherwise the disabled-status property.
     */
    public String getBackgroundColor(Exam exam){
        return exam.isAvailable() ? activity.getString(R.string.exam_main_foreground_color)
                : activity.getString(R.string.exam_status_disabled_color);
    }

    /**
     * Any state other than OTHER_DEVICE_STARTED and NOT_STARTED falls to the default text, and the
     * only other value getAvalilableState returns is STARTED.
     */
    private String getExamStatusMessage() {
        ExamState examState = getAvalilableState();
        String statusMessage;

        switch (examState){
            case OTHER_DEVICE_STARTED:
                statusMessage = "Já Iniciado em outro dispositivo";
                break;
            case NOT_STARTED:
                statusMessage = "Não Iniciado";
                break;
            default:
                statusMessage = "Já Iniciado";
        }

        return statusMessage;
    }

    private void showExamExpired() {
        viewHolder.examNotAvailable.setVisibility(View.GONE);
        viewHolder.examInfoLayout.setVisibility(View.VISIBLE);
        viewHolder.examStatus.setVisibility(View.VISIBLE);
        viewHolder.infoExamScheduleLayout.setVisibility(View.VISIBLE);
        viewHolder.examButtonsHolder.setVisibility(View.GONE);
        // The expired text is only the default. A non-empty feedback list replaces it with the
        // approval result and reveals the access button; otherwise the button row stays hidden.
        viewHolder.examStatus.setText("Exame Expirado");
        if(exam.getFeedbackList().size() > 0){
            // Set Exam Status
            String statusMessage = exam.isApproved() ? "APROVADO" : "REPROVADO";
            viewHolder.examStatus.setText(String.format("Você foi %s neste exame", statusMessage));
            viewHolder.examButtonsHolder.setVisibility(View.VISIBLE);
            viewHolder.btnExam.setVisibility(View.VISIBLE);
            viewHolder.btnExam.setText("ACESSAR");
        }
        // set Exam Dates
        setExamDates();
    }

    /**
     * The button row is hidden first and shown again at the end with the ACESSAR label, so in this
     * state the row always ends up visible.
     */
    private void showExamCompletedWaitingforSync() {
        viewHolder.examNotAvailable.setVisibility(View.GONE);
        viewHolder.examButtonsHolder.setVisibility(View.GONE);
        viewHolder.examInfoLayout.setVisibility(View.VISIBLE);
        viewHolder.examStatus.setVisibility(View.VISIBLE);
        viewHolder.infoExamScheduleLayout.setVisibility(View.VISIBLE);
        // Set Exam Status
        viewHolder.examStatus.setText("Pendente de envio");
        // set Exam Dates
        setExamDates();
        viewHolder.examButtonsHolder.setVisibility(View.VISIBLE);
        viewHolder.btnExam.setVisibility(View.VISIBLE);
        viewHolder.btnExam.setText("ACESSAR");

    }

    private void showExamCompletd() {
        viewHolder.examNotAvailable.setVisibility(View.GONE);
        viewHolder.examInfoLayout.setVisibility(View.VISIBLE);
        viewHolder.examStatus.setVisibility(View.VISIBLE);
        viewHolder.infoExamScheduleLayout.setVisibility(View.VISIBLE);
        viewHolder.examButtonsHolder.setVisibility(View.GONE);
        // Set Exam Status
        String statusMessage = exam.isApproved() ? "APROVADO" : "REPROVADO";
        viewHolder.examStatus.setText(String.format("Você foi %s neste exame", statusMessage));
        // set Exam Dates
        setExamDates();
        // The row hidden above is shown again here, so a completed exam always ends with a visible
        // ACESSAR button.
        viewHolder.examButtonsHolder.setVisibility(View.VISIBLE);
        viewHolder.btnExam.setVisibility(View.VISIBLE);
        viewHolder.btnExam.setText("ACESSAR");
    }

    /**
     * getAvalilableState runs twice here, once through getExamStatusMessage and once through
     * setExamButton, so the local record is read from the database twice per setup.
     */
    private void showExamReadyLayout() {
        viewHolder.btnSchedule.setVisibility(View.GONE);
        viewHolder.examNotAvailable.setVisibility(View.GONE);
        viewHolder.examInfoLayout.setVisibility(View.VISIBLE);
        viewHolder.examStatus.setVisibility(View.VISIBLE);

        viewHolder.infoExamScheduleLayout.setVisibility(View.VISIBLE);

        // Set Exam Status
        viewHolder.examStatus.setText(getExamStatusMessage());

        // set Exam Dates
        setExamDates();
        // set Exam btn
        viewHolder.examButtonsHolder.setVisibility(View.VISIBLE);
        setExamButton();
    }

    /**
     * The schedule button takes the exam button's place and no status text is set; only the dates
     * are filled in.
     */
    private void showExamToScheduleLayout() {
        viewHolder.examStatus.setVisibility(View.GONE);
        viewHolder.examNotAvailable.setVisibility(View.GONE);
        viewHolder.btnExam.setVisibility(View.GONE);
        viewHolder.btnSchedule.setVisibility(View.VISIBLE);
        viewHolder.examButtonsHolder.setVisibility(View.VISIBLE);
        viewHolder.examInfoLayout.setVisibility(View.VISIBLE);
        viewHolder.infoExamScheduleLayout.setVisibility(View.VISIBLE);

        // set Exam Dates
        setExamDates();
    }

    /**
     * Only the info layout is hidden and the not-available view shown; no texts are set in this
     * state.
     */
    private void showExamNotAvailable() {
        viewHolder.examInfoLayout.setVisibility(View.GONE);
        viewHolder.examNotAvailable.setVisibility(View.VISIBLE);
    }

    private void setExamDates() {
        viewHolder.txtStartDate.setText(String.format("Início do exame: %s ", exam.getFormattedStartTime()));
        viewHolder.txtEndDate.setText(String.format("Encerra em: %s", exam.getFormattedEndTime()));
    }

    /**
     * getAvalilableState returns only these three states, so a label is always set: STARTED maps
     * to CONTINUAR and both other cases to ACESSAR.
     */
    private void setExamButton() {
        viewHolder.btnExam.setVisibility(View.VISIBLE);

        ExamState examState = getAvalilableState();
        switch (examState){
            case STARTED:
                viewHolder.btnExam.setText("CONTINUAR");
                break;
            case OTHER_DEVICE_STARTED:
                viewHolder.btnExam.setText("ACESSAR");
                break;
            case NOT_STARTED:
                viewHolder.btnExam.setText("ACESSAR");
                break;
        }
    }

    /**
     * A local record waiting for sync means the attempt began on this device, so the state is
     * STARTED. Otherwise, more attempts than attempts left (for example 3 against 2) gives
     * OTHER_DEVICE_STARTED, and 3 against 3 gives NOT_STARTED.
     */
    public ExamState getAvalilableState() {
        examData = getLocalExamDTO(exam.getId(), courseId);
        return (examData != null && examData.isWaitingSync()) ? ExamState.STARTED :
                ((exam.getAttempts() > exam.getAttemptsLeft()) ? ExamState.OTHER_DEVICE_STARTED : ExamState.NOT_STARTED);
    }

    /**
     * Builds a DAO over the shared DBHelper on each call and scopes the lookup by exam, course and
     * the username stored in preferences; callers treat a null result as no local record.
     */
    private ExamData getLocalExamDTO(long examId, long courseId){
        DBHelper dbHelper = DBHelper.getInstance(activity);
        ExamDataDAO examDataDAO = new ExamDataDAO(dbHelper, activity);
        String username = PreferencesManager.getInstance(activity).retrieveUsername();
        return examDataDAO.get(examId, courseId, username);
    }

    /**
     * Checks run in order. A null exam, or one with neither a start date nor an end date, is
     * NOT_AVAILABLE; otherwise a valid scheduled date wins, then availability "expired", then
     * completion. For example, an exam with an end date, no valid scheduled date, availability
     * "open" and isCompleted true is COMPLETED_WAITING_FOR_SYNC if its local record is waiting for
     * sync, else COMPLETED; an incomplete one is AVAILABLE.
     */
    public ExamState getExamState(){

        // The null check keeps getId from being called on a null exam.
        examData = exam != null ? getLocalExamDTO(exam.getId(), courseId) : null;

        return (exam != null && (exam.getStartDate() != null || exam.getEndDate() != null))
                ?  (exam.hasValidScheduledDate() ? ExamState.SCHEDULED :
                    (exam.getAvailability().equals("expired") ? ExamState.EXPIRED :
                    (exam.isCompleted() ? ((examData != null && examData.isWaitingSync()) ? ExamState.COMPLETED_WAITING_FOR_SYNC : ExamState.COMPLETED) :
                    ExamState.AVAILABLE
                )))
                : ExamState.NOT_AVAILABLE;
    }

    /**
     * The first six values are the layout states from getExamState; the last three are sub-states
     * of an available exam from getAvalilableState.
     */
    public enum ExamState{
        NOT_AVAILABLE,
        SCHEDULED,
        AVAILABLE,
        COMPLETED_WAITING_FOR_SYNC,
        COMPLETED,
        EXPIRED,
        STARTED,
        NOT_STARTED,
        OTHER_DEVICE_STARTED,
    }
}
