/*
 * Checks the exam flow from a content's quiz button and from a classroom course: the start screen,
 * answering questions, finishing, the backend's score and the feedback screen. The local attempt
 * is read back through ExamDataDAO, and the backend's attempt through the stub's submissions for
 * 1001. The latest submission is used to find the stored ExamData. Other tests cover an offline
 * finish queued for sync, a submission that fails and stays queued, and resumed attempts whose
 * stored timestamps are changed to force a time-up or a cheat flag. Helpers drive the UI by view
 * ids, then wait for the fragment in the placeholder.
 */
package com.beldedor.uolelearningcore.fragments.exam;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.activities.MainSmartphoneActivity;
import com.beldedor.uolelearningcore.adapters.content.ContentTemplateAdapter;
import com.beldedor.uolelearningcore.database.DBHelper;
import com.beldedor.uolelearningcore.database.dao.ExamDataDAO;
import com.beldedor.uolelearningcore.facade.ContentFacade;
import com.beldedor.uolelearningcore.facade.ExamFacade;
import com.beldedor.uolelearningcore.fragments.course.CourseFragment;
import com.beldedor.uolelearningcore.models.ExamData;
import com.beldedor.uolelearningcore.tools.DateUtils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import backend.StubBackend;
import testsupport.Backend;
import testsupport.Flows;
import testsupport.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Exams from a content's quiz button and from a course: start, quiz, finish and submit, feedback. */
@RunWith(RobolectricTestRunner.class)
public class ExamTest {

    private static final long DAY = TimeUnit.DAYS.toMillis(1);

    private StubBackend backend;
    private MainSmartphoneActivity main;

    @Before
    public void setUp() {
        backend = Backend.get();
        backend.reset();
        main = Flows.loginAs(Flows.STUDENT, Flows.PASSWORD, MainSmartphoneActivity.class);
    }

    @Test
    public void startScreenShowsTheBackendsExamAndOpensAPastResult() {
        // The start screen reflects the backend's exam data: 3 attempts with 2 left, a 30-minute
        // duration, 3 questions, and one past result listed.
        openContentExam();

        assertEquals("3", text(R.id.txtExamAttempts));
        assertEquals("2", text(R.id.txtExamAttempsLeft));
        assertEquals("0:30", text(R.id.txtExamDuration));
        assertEquals("3", text(R.id.txtExamQuestionCount));
        // The dates are compared only on their first five characters, dd/MM. The start is 30 days
        // before now and the end is 365 days after.
        assertEquals(DateUtils.formatDate("dd/MM", new Date(System.currentTimeMillis() - 30 * DAY)), text(R.id.txtStart_date).substring(0, 5));
        assertEquals(DateUtils.formatDate("dd/MM", new Date(System.currentTimeMillis() + 365 * DAY)), text(R.id.txtEnd_date).substring(0, 5));
        ListView feedbacks = (ListView) main.findViewById(R.id.feedbackList);
        View row = feedbacks.getAdapter().getView(0, null, feedbacks);
        assertEquals("Acertou 33%", ((TextView) row.findViewById(R.id.score)).getText().toString());
        assertEquals("REPROVADO", ((TextView) row.findViewById(R.id.result)).getText().toString());

        // Calls the list's item click listener directly with the freshly built row at position 0,
        // rather than clicking a displayed child.
        feedbacks.getOnItemClickListener().onItemClick(feedbacks, row, 0, 0);
        Ui.waitUntil("the past result", () -> current() instanceof FeedbackExamFragment && current().getView() != null);
        assertTrue(text(R.id.txtApproved), text(R.id.txtApproved).contains("Nota: 33"));
    }

    @Test
    public void answersAreKeptAndFinishingSendsThemForTheBackendsScore() {
        openContentExam();
        startQuiz();
        // Starting the quiz records an unfinished submission at the backend, and the local attempt
        // keeps that submission's id.
        JsonObject started = submission();
        assertFalse(started.get("finished").getAsBoolean());
        assertEquals(started.get("id").getAsLong(), stored().getExamSubmission().getId());
        Ui.waitUntil("the countdown", () -> !text(R.id.txtCountdownTimer).isEmpty());
        // Accepts 00:30:00 or any 00:29:ss, so the countdown has started from the 30 minutes and
        // has ticked at most once. For example, 00:29:58 matches.
        assertTrue(text(R.id.txtCountdownTimer), text(R.id.txtCountdownTimer).matches("00:(29:[0-5]\\d|30:00)"));

        answer(2);
        // The selected answer is stored for question 5011 as soon as it is clicked, before moving
        // on.
        assertEquals(2, stored().getExamDTO().getSelectedAnswerId(5011));
        next();
        // Another test scores the answers 2, 1, 3 as 100, so the answers 2, 1, 1 here get two of
        // three right: 66.7, sent as 67.
        answerAndFinish(1, 1);
        Ui.waitUntil("the result", () -> current() instanceof FeedbackExamFragment && current().getView() != null);

        JsonObject sent = submission();
        assertTrue(sent.get("finished").getAsBoolean());
        assertEquals(67, sent.get("score").getAsInt());
        assertFalse(sent.get("approved").getAsBoolean());
        assertTrue(text(R.id.txtApproved), text(R.id.txtApproved).startsWith("Não aprovado. Nota: 67"));
        // Once the backend has the finished attempt, the local ExamData for it is gone.
        assertNull(stored());
    }

    @Test
    public void courseExamListsUncheckedQuestionsUntilAllAreAnswered() {
        openCourseExam();
        startQuiz();
        assertEquals("classroomcourse", submission().get("target_type").getAsString());

        // Question 1 is answered, then next is pressed twice, so question 2 is skipped and the
        // check screen lists it as unanswered.
        answer(1);
        next();
        next();
        RecyclerView unchecked = (RecyclerView) main.findViewById(R.id.gridviewUnanswered);
        assertFalse(main.findViewById(R.id.btnCheckNext).isEnabled());
        // The RecyclerView gets no layout pass here, so it is measured and laid out by hand at 600
        // × 200 to create its child views.
        unchecked.measure(0, 0);
        unchecked.layout(0, 0, 600, 200);
        assertEquals(1, unchecked.getChildCount());
        assertEquals("2", ((TextView) unchecked.getChildAt(0).findViewById(R.id.item)).getText().toString());

        // Tapping the unanswered number returns to question 2. Answering it with 2 completes the
        // exam, and the score is 100.
        unchecked.getChildAt(0).performClick();
        answerAndFinish(2);
        Ui.waitUntil("the result", () -> current() instanceof FeedbackExamFragment && current().getView() != null);

        assertEquals(100, submission().get("score").getAsInt());
        assertTrue(submission().get("approved").getAsBoolean());
        assertTrue(text(R.id.txtApproved), text(R.id.txtApproved).startsWith("Aprovado! Nota: 100"));
    }

    @Test
    public void failedAttemptsSayWhetherAnotherIsLeft() {
        openContentExam();
        startQuiz();
        // The answers 1, 2, 1 are all wrong, so the score is 0, and the message still offers
        // another attempt.
        answerAndFinish(1, 2, 1);
        Ui.waitUntil("the result", () -> current() instanceof FeedbackExamFragment && current().getView() != null);
        assertEquals(String.format(main.getString(R.string.exam_feedback_not_approved_has_attempts), "0"), text(R.id.txtApproved));

        main.onBackPressed();
        Ui.waitUntil("the contents", () -> current() instanceof ListFragment && current().getView() != null);
        tapQuiz("106");
        Ui.waitUntil("the exam", () -> current() instanceof StartExamFragment && current().getView() != null);
        // After one failed attempt in this test, one attempt is left. The second failure then
        // shows the message without further attempts.
        assertEquals("1", text(R.id.txtExamAttempsLeft));
        startQuiz();
        answerAndFinish(1, 2, 1);
        Ui.waitUntil("the last result", () -> current() instanceof FeedbackExamFragment && current().getView() != null);
        assertEquals(String.format(main.getString(R.string.exam_feedback_not_approved), "0"), text(R.id.txtApproved));
    }

    @Test
    public void offlineFinishWaitsForTheSyncAndTellsUntilWhen() {
        openContentExam();
        startQuiz();
        answerUntilFinish(2, 1, 3);
        // The connection is cut only after answering, so that finishing itself happens offline.
        setConnected(false);
        main.findViewById(R.id.btnFinish).performClick();
        Ui.waitUntil("the result", () -> current() instanceof FeedbackExamFragment && current().getView() != null);

        ExamData queued = stored();
        assertTrue(queued.isWaitingSync());
        // The feedback text names the sync deadline, 24 hours after finishedAt, as HH:mm "de"
        // dd/MM.
        Date deadline = new Date(queued.getExamDTO().getFinishedAt().getTime() + TimeUnit.HOURS.toMillis(24));
        String until = DateUtils.formatDate("HH:mm", deadline) + " de " + DateUtils.formatDate("dd/MM", deadline);
        assertTrue(text(R.id.txtApproved), text(R.id.txtApproved).contains(until));

        setConnected(true);
        main.onBackPressed();
        Ui.waitUntil("the contents", () -> current() instanceof ListFragment && current().getView() != null);
        tapQuiz("106");
        Ui.waitUntil("the exam", () -> current() instanceof StartExamFragment && current().getView() != null);
        // While an attempt waits for sync, the start button is not clickable, and the backend's
        // submission is still unfinished.
        assertFalse(main.findViewById(R.id.btnStartExam).isClickable());
        assertFalse(submission().get("finished").getAsBoolean());
        assertEquals(1, new ExamDataDAO(DBHelper.getInstance(main), main).getSyncQueue(Flows.STUDENT).size());

        // Broadcasting CONNECTIVITY_ACTION with the network back starts the sync, which finishes
        // the submission and empties the queue.
        main.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Ui.waitUntil("the attempt sent", () -> submission().get("finished").getAsBoolean()
                && new ExamDataDAO(DBHelper.getInstance(main), main).getSyncQueue(Flows.STUDENT).isEmpty());
        assertEquals(100, submission().get("score").getAsInt());
        assertEquals(2, backend.getExamSubmissions("1001").size());
    }

    @Test
    public void submittingWhileTheBackendIsUnreachableKeepsTheAttemptQueued() {
        openContentExam();
        startQuiz();
        // The stub goes offline while the device still reports a network, so the send is tried,
        // fails and leaves the attempt queued.
        backend.setOffline(true);
        answerAndFinish(2, 1, 3);
        Ui.waitUntil("the attempt queued", () -> stored().isWaitingSync());
        backend.setOffline(false);

        assertFalse(submission().get("finished").getAsBoolean());
        assertEquals(1, new ExamDataDAO(DBHelper.getInstance(main), main).getSyncQueue(Flows.STUDENT).size());
    }

    @Test
    public void resumedAttemptWhoseTimeRanOutIsSubmitted() {
        openContentExam();
        startQuiz();
        answer(2);
        // A start 31 minutes back exceeds the 30-minute duration, so reopening the quiz runs into
        // the time-up path.
        resumeAfter(data -> data.getExamSubmission().setStartTimestamp(System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(31)));

        Ui.waitUntil("the time-up dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(main.getString(R.string.exam_alert_times_up_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertTrue(submission().get("finished").getAsBoolean());
        // Only the first question was answered, with 2, so the score is one of three, 33.
        assertEquals(33, submission().get("score").getAsInt());
        // The feedback comes once, when the dialog is confirmed.
        assertTrue(current() instanceof QuizFragment);
        int backStack = main.getSupportFragmentManager().getBackStackEntryCount();
        // The back stack count is taken before the dialog is confirmed, to show that the feedback
        // screen adds no entry.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ui.waitUntil("the feedback", () -> current() instanceof FeedbackExamFragment);
        assertEquals(backStack, main.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void clockTurnedBackDuringTheQuizSubmitsTheAttemptAsCheat() {
        openContentExam();
        startQuiz();
        // An update timestamp an hour ahead of the device clock looks like the clock was turned
        // back since the last save.
        resumeAfter(data -> data.getExamSubmission().setUpdateTimestamp(System.currentTimeMillis() + TimeUnit.HOURS.toMillis(1)));

        answer(2);
        // The next answer makes the app notice the clock and send the attempt finished, flagged as
        // cheat.
        Ui.waitUntil("the attempt sent", () -> submission().get("finished").getAsBoolean());
        assertTrue(submission().get("cheat").getAsBoolean());
    }

    private void setConnected(boolean connected) {
        // A connected Wi-Fi NetworkInfo, or null for no network, is set on both the activity's and
        // the application's ConnectivityManager, so either one the app asks gives the same answer.
        NetworkInfo network = connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null;
        for (Context context : new Context[]{main, main.getApplication()}) {
            shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
        }
    }

    /** Leaves the quiz, changes the stored attempt as time passing would, and opens the exam again. */
    private void resumeAfter(Consumer<ExamData> change) {
        ExamData data = stored();
        // The submission count is taken before resuming, and it must be unchanged afterwards, so
        // resuming sends no new submission.
        int started = backend.getExamSubmissions("1001").size();
        change.accept(data);
        // The changed attempt is written back to local storage before the quiz is reopened and
        // reads it.
        new ExamFacade(main).updateLocal(data);
        main.onBackPressed();
        Ui.waitUntil("the contents", () -> current() instanceof ListFragment);
        tapQuiz("106");
        // Either screen ends the wait, because a resumed attempt can finish at once and go to
        // feedback.
        Ui.waitUntil("the resumed quiz", () -> current() instanceof QuizFragment && current().getView() != null
                || current() instanceof FeedbackExamFragment);
        assertEquals(started, backend.getExamSubmissions("1001").size());
    }

    private void openContentExam() {
        // Content 106 is concluded first, because its row shows the quiz button only once the
        // content is concluded.
        new ContentFacade().closeContent("106", main);
        Ui.waitUntil("the conclusion", () -> backend.getConclusions("1001").contains("106"));
        Flows.tapMenu(main, "Treinamentos");
        Ui.waitUntil("the categories", () -> current() instanceof ListFragment && current().getView() != null
                && ((ListFragment) current()).getListAdapter() != null);
        ((ListFragment) current()).getListView().performItemClick(null, 0, 0);
        // Waits for ContentFragment by class name, with its view created.
        Ui.waitUntil("the contents", () -> current().getClass().getSimpleName().equals("ContentFragment") && current().getView() != null);
        tapQuiz("106");
        Ui.waitUntil("the exam", () -> current() instanceof StartExamFragment && current().getView() != null);
    }

    private void openCourseExam() {
        Flows.tapMenu(main, "Cursos presenciais");
        Ui.waitUntil("the courses", () -> current() instanceof CourseFragment && ((CourseFragment) current()).getApplicationAdapter() != null);
        ListView list = ((CourseFragment) current()).getListView();
        // The first course card is used, because the second card hides its exam button.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btnExam).performClick();
        Ui.waitUntil("the exam", () -> current() instanceof StartExamFragment && current().getView() != null);
    }

    private void tapQuiz(String contentId) {
        ListView list = ((ListFragment) current()).getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The loop has no break, so every row with the content id has its quiz button clicked.
            if (((ContentTemplateAdapter.ContentWrapper) adapter.getItem(i)).content.getId().equals(contentId)) {
                adapter.getView(i, null, list).findViewById(R.id.contentQuiz).performClick();
            }
        }
    }


    private void startQuiz() {
        main.findViewById(R.id.btnStartExam).performClick();
        Ui.waitUntil("the quiz", () -> current() instanceof QuizFragment && current().getView() != null);
    }

    private void answer(int answerId) {
        ((RadioGroup) main.findViewById(R.id.rdgAlternatives)).findViewById(answerId).performClick();
    }

    /** Answers the current and following questions, then finishes on the finish screen. */
    private void answerAndFinish(int... answerIds) {
        answerUntilFinish(answerIds);
        main.findViewById(R.id.btnFinish).performClick();
    }

    /** Answers the current and following questions up to the finish screen. */
    private void answerUntilFinish(int... answerIds) {
        for (int answerId : answerIds) {
            answer(answerId);
            next();
        }
        Ui.waitUntil("the finish screen", () -> current() instanceof FinishExamFragment);
    }

    private void next() {
        main.findViewById(R.id.btnNext).performClick();
        // Idling after next lets the move to the next question, or to the finish screen, run
        // before the following step.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The attempt of the latest submission as the app keeps it in ExamData. */
    private ExamData stored() {
        // Finds the local attempt by the latest submission's exam_id and target_id for the
        // student. It returns null once the attempt has been sent.
        JsonObject s = submission();
        return new ExamDataDAO(DBHelper.getInstance(main), main)
                .get(s.get("exam_id").getAsLong(), s.get("target_id").getAsLong(), Flows.STUDENT);
    }

    /** The user's latest submission as the backend recorded it. */
    private JsonObject submission() {
        List<JsonObject> all = backend.getExamSubmissions("1001");
        // The last element is the newest submission. An empty list throws here, which fails the
        // test.
        return all.get(all.size() - 1);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private Fragment current() {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder);
    }
}
