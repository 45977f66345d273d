/*
 * Robolectric tests log in and open the menu against the backend from Backend.get(), then cut
 * connectivity on both sides: the device, through a shadowed ConnectivityManager for the
 * application and each tracked activity, and the backend itself. They check that session accesses,
 * content accesses and conclusions, exam submissions and reaction evaluations kept locally reach
 * the backend once service returns, by a CONNECTIVITY_ACTION broadcast or by a new login. State is
 * shared through that backend, reset before each test, through the app database read by DAOs, and
 * through the activities list that setConnected walks, so a screen must be in that list before
 * connectivity changes.
 */
package com.beldedor.uolelearningcore.receivers;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.ListFragment;
import android.widget.GridView;

import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.activities.LoginActivity;
import com.beldedor.uolelearningcore.activities.MainSmartphoneActivity;
import com.beldedor.uolelearningcore.data.dto.ExamDTO;
import com.beldedor.uolelearningcore.data.dto.ExamAnswerDTO;
import com.beldedor.uolelearningcore.data.rest.gateway.api.exam.ExamService;
import com.beldedor.uolelearningcore.data.sync.ContentAccessRequest;
import com.beldedor.uolelearningcore.data.sync.ReactionEvaluationSubmissionRequest;
import com.beldedor.uolelearningcore.database.DBHelper;
import com.beldedor.uolelearningcore.database.dao.ContentDataDAO;
import com.beldedor.uolelearningcore.database.dao.ExamDataDAO;
import com.beldedor.uolelearningcore.database.dao.ReactionEvaluationSubmissionDAO;
import com.beldedor.uolelearningcore.facade.ApplicationFacade;
import com.beldedor.uolelearningcore.facade.ContentFacade;
import com.beldedor.uolelearningcore.facade.ExamFacade;
import com.beldedor.uolelearningcore.models.ExamData;
import com.beldedor.uolelearningcore.models.ExamSubmission;
import com.beldedor.uolelearningcore.models.ReactionEvaluation;
import com.beldedor.uolelearningcore.models.ReactionEvaluationSubmission;
import com.beldedor.uolelearningcore.tools.unsent.UnsentDataPreferences;
import com.beldedor.elearningapiservice.callback.OnResponseCallback;
import com.beldedor.elearningapiservice.exception.APICommunicationException;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import backend.StubBackend;
import testsupport.Backend;
import testsupport.Flows;
import testsupport.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the app keeps while offline goes to the backend when it can: connectivity back, login, foreground. */
@RunWith(RobolectricTestRunner.class)
public class UnsentContentReceiverTest {

    /**
     * Backend key for the student's session activity; counts read with the null key are the
     * anonymous ones.
     */
    private static final String UID = "1001";

    private final StubBackend backend = Backend.get();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Screens whose own ConnectivityManager setConnected also updates; any screen the test starts
     * must be added here, or it keeps seeing the old network state.
     */
    private final List<Activity> activities = new ArrayList<>();

    @Before
    public void setUp() {
        // Assertions count exactly (one access, one evaluation), so anything an earlier test left
        // in the backend would break them.
        backend.reset();
    }

    @Test
    public void whatWasKeptOfflineIsSentOnceWhenTheNetworkComesBack() throws Exception {
        ActivityController<MainSmartphoneActivity> menu = loginToMenu();
        // The launch's access went from the splash, before any login: it needs no session.
        Ui.waitUntil("the launch's anonymous access", () -> backend.getAppAccessCount(null) == 1);
        browseTreinamentos(menu.get());
        // The attempt is opened before going offline so it exists on the backend with an id the
        // offline submission can refer to.
        long submissionId = startExam501();

        // Both sides go down: the device reports no network and the backend refuses calls, so
        // whatever the app tries to send is kept instead.
        goOffline();
        // Lower bound for the conclusion time checked after the sync.
        long before = System.currentTimeMillis();
        // Leaving the app and coming back counts an access.
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        // Walking the controller back up after the trim-memory signal is what the app sees as a
        // return to the foreground.
        menu.pause().stop().restart().start().resume();
        // The video viewer reports its opening, then its end.
        new ContentAccessRequest(menu.get()).send("101", null);
        new ContentFacade().closeContent("101", menu.get());
        // Made while offline, so the attempt is expected in the exam sync queue checked below.
        submitExam501(submissionId);
        // The course's evaluation is sent as its screen sends it, and kept.
        ReactionEvaluation evaluation = new Gson().fromJson(
                "{\"id\":602,\"questions\":[{\"id\":6021,\"rating\":5},{\"id\":6022,\"rating\":4},{\"id\":6023,\"rating\":5}]}",
                ReactionEvaluation.class);
        new ReactionEvaluationSubmissionRequest(app).send(new ReactionEvaluationSubmission(Flows.STUDENT, 301, evaluation));
        ContentDataDAO contents = new ContentDataDAO(app);
        // These waits confirm each kind of data reached local storage before reconnecting; without
        // them the sync could run before anything is queued.
        Ui.waitUntil("the access kept offline", () -> contents.getAllAccessedOffline(Flows.STUDENT) != null);
        Ui.waitUntil("the exam kept waiting", () -> !examQueue().isEmpty());
        Ui.waitUntil("the evaluation kept", () -> !evaluationQueue().isEmpty());
        // No session access reached the backend while it was offline.
        assertEquals(0, backend.getAppAccessCount(UID));

        comeBackOnline();
        // One wait covers every kept item: the session access, the access and conclusion for 101,
        // the attempt marked finished, and both local queues emptied.
        Ui.waitUntil("the kept data sent", () -> backend.getAppAccessCount(UID) == 1
                && backend.getContentAccesses(UID).contains("101") && backend.getConclusions(UID).contains("101")
                && finished(backend.getExamSubmissions(UID), submissionId)
                && examQueue().isEmpty()
                && backend.getEvaluationSubmissions(UID).size() == 1 && evaluationQueue().isEmpty());
        // The recorded time must fall between going offline and now.
        long concludedAt = backend.getConclusionTime(UID, "101");
        assertTrue("concluded at " + concludedAt, concludedAt >= before && concludedAt <= System.currentTimeMillis());
        // The answers sent by submitExam501 are expected to score 100.
        assertEquals(100, scoreOf(backend.getExamSubmissions(UID), submissionId));

        // The queues are empty: the network coming back again sends nothing more.
        comeBackOnline();
        // The second broadcast gives no signal to wait for, so always-true waits around a 300 ms
        // sleep leave its work time to run before the counts are checked.
        Ui.waitUntil("a second sync", () -> true);
        Thread.sleep(300);
        Ui.waitUntil("a second sync", () -> true);
        assertEquals(1, backend.getAppAccessCount(UID));
        // Still one anonymous access: reconnecting does not resend the launch's.
        assertEquals(1, backend.getAppAccessCount(null));
        assertEquals(Collections.singletonList("101"), backend.getContentAccesses(UID));
        assertEquals(1, backend.getEvaluationSubmissions(UID).size());
        // After a successful sync the offline access list, the unsent list and the per-user access
        // counter are all cleared.
        assertNull(contents.getAllAccessedOffline(Flows.STUDENT));
        assertNull(contents.getAllUnsent(Flows.STUDENT));
        assertEquals(0, new UnsentDataPreferences(app).getCurrentUserAccessCount());
    }

    @Test
    public void aConclusionTheBackendRecordedIsNotQueuedAgainByTheNextCatalogue() {
        ActivityController<MainSmartphoneActivity> menu = loginToMenu();
        ContentDataDAO contents = new ContentDataDAO(app);
        // Online, the conclusion goes out at once; the wait also requires the unsent list to be
        // empty before browsing.
        new ContentFacade().closeContent("101", menu.get());
        Ui.waitUntil("the conclusion sent", () -> backend.getConclusions(UID).contains("101")
                && contents.getAllUnsent(Flows.STUDENT) == null);

        // Loading the catalogue after 101's conclusion was recorded must not put 101 back in the
        // unsent list.
        browseTreinamentos(menu.get());
        // The wait ends once the list fragment has an adapter, so the catalogue response has been
        // handled when the final check runs.
        Ui.waitUntil("the catalogue shown", () -> menu.get().getSupportFragmentManager()
                .findFragmentById(R.id.fragment_placeholder) instanceof ListFragment
                && ((ListFragment) menu.get().getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder))
                .getListAdapter() != null);
        assertNull(contents.getAllUnsent(Flows.STUDENT));
    }

    @Test
    public void theNextLoginSendsWhatTheLastSessionKept() {
        ActivityController<MainSmartphoneActivity> menu = loginToMenu();
        goOffline();
        // Offline, the conclusion for 104 and one extra access count are kept for this user.
        new ContentFacade().closeContent("104", menu.get());
        new UnsentDataPreferences(app).incrementCurrentUserAccesses();
        // Logging out leaves the kept data in place; the LoginActivity it opens joins activities
        // so setConnected reaches it.
        new ApplicationFacade(app).doLogout(menu.get());
        LoginActivity login = Flows.follow(menu.get(), LoginActivity.class);
        activities.add(login);

        // No connectivity broadcast is sent here, so whatever reaches the backend must come from
        // the login itself.
        backend.setOffline(false);
        setConnected(true);
        Flows.typeAndLogin(login, Flows.STUDENT, Flows.PASSWORD);
        // The access counter incremented above must show up as exactly one session access.
        Ui.waitUntil("the kept data sent at login", () -> backend.getConclusions(UID).contains("104")
                && backend.getAppAccessCount(UID) == 1);
        Ui.waitUntil("the queue emptied", () -> new ContentDataDAO(app).getAllUnsent(Flows.STUDENT) == null);
    }

    @Test
    public void aFailedResendKeepsTheDataForTheNextTime() {
        ActivityController<MainSmartphoneActivity> menu = loginToMenu();
        goOffline();
        new ContentFacade().closeContent("104", menu.get());

        // Connectivity reported back while the server still cannot be reached.
        setConnected(true);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Ui.waitUntil("the failed resend", () -> true);
        // After the failure 104 must remain the only unsent entry.
        assertEquals(Collections.singletonList("104"), ids(new ContentDataDAO(app).getAllUnsent(Flows.STUDENT)));

        // This time the backend is up before the broadcast, so the kept conclusion goes through.
        comeBackOnline();
        Ui.waitUntil("the conclusion sent", () -> backend.getConclusions(UID).contains("104"));
    }

    private ActivityController<MainSmartphoneActivity> loginToMenu() {
        LoginActivity login = Flows.start(LoginActivity.class, null);
        Flows.typeAndLogin(login, Flows.STUDENT, Flows.PASSWORD);
        // The login screen's request for the next activity signals that login finished.
        Ui.waitUntil("the menu", () -> shadowOf(login).peekNextStartedActivity() != null);
        ActivityController<MainSmartphoneActivity> menu =
                Robolectric.buildActivity(MainSmartphoneActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        activities.add(login);
        activities.add(menu.get());
        return menu;
    }

    /** Opens the Treinamentos tile: its category and contents are kept on the device. */
    private void browseTreinamentos(MainSmartphoneActivity main) {
        // The grid is filled after the menu loads; clicking before it has items would hit nothing.
        Ui.waitUntil("the menu grid", () -> main.findViewById(R.id.gridview) != null
                && ((GridView) main.findViewById(R.id.gridview)).getAdapter() != null
                && ((GridView) main.findViewById(R.id.gridview)).getAdapter().getCount() > 0);
        GridView grid = (GridView) main.findViewById(R.id.gridview);
        // Position 0 is the Treinamentos tile.
        grid.performItemClick(null, 0, 0);
        ContentDataDAO contents = new ContentDataDAO(app);
        // Content 101 read back with an id shows the category's contents were stored.
        Ui.waitUntil("the contents kept", () -> contents.get("101", Flows.STUDENT).getId() != null);
    }

    /** Opens an attempt of exam 501 (content 106) as the exam screen does. */
    private long startExam501() throws Exception {
        // Carries the id out of the callback; 0 means none yet, so the wait ends only once the
        // backend returned an attempt.
        AtomicLong id = new AtomicLong();
        new ExamService(app).startForContent(501, 106, new OnResponseCallback<ExamSubmission>() {
            @Override
            public void onContentReceived(ExamSubmission submission) {
                id.set(submission.getId());
            }

            @Override
            public void onContentFailed(APICommunicationException exception) {
                // The attempt must be opened online, so a failure fails the test.
                throw new AssertionError(exception);
            }
        });
        Ui.waitUntil("the exam attempt", () -> id.get() != 0);
        return id.get();
    }

    /** Sends the right answers as the finish screen does (the attempt waits when no answer comes). */
    private void submitExam501(long submissionId) throws Exception {
        // Question ids paired with chosen options; the expected score of 100 rests on these being
        // the right answers.
        ExamDTO dto = new ExamDTO(501, submissionId);
        dto.setAnswers(new ArrayList<>(Arrays.asList(new ExamAnswerDTO(5011, 2), new ExamAnswerDTO(5012, 1),
                new ExamAnswerDTO(5013, 3))));
        // Ties the answers to exam 501 and content 106; offline, the first test expects this to
        // land in the exam sync queue.
        ExamData exam = new ExamData();
        exam.setExamId(501);
        exam.setContentId(106);
        exam.setExamDTO(dto);
        new ExamFacade(app).submit(exam);
    }

    private List<ExamData> examQueue() {
        // Pending exam submissions for the student, read from the app database.
        return new ExamDataDAO(DBHelper.getInstance(app), app).getSyncQueue(Flows.STUDENT);
    }

    private void goOffline() {
        // The device reports no network first, so connectivity checks in the app stop it from
        // trying before the backend would refuse.
        setConnected(false);
        backend.setOffline(true);
    }

    private void comeBackOnline() {
        // The backend comes up before the device reports a network and before the broadcast, so
        // the sync the broadcast triggers can reach it.
        backend.setOffline(false);
        setConnected(true);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** What the device reports, as every screen's and the application's ConnectivityManager sees it. */
    private void setConnected(boolean connected) {
        // The application's manager first, then each tracked screen's.
        setConnected(app, connected);
        for (Activity activity : activities) {
            setConnected(activity, connected);
        }
    }

    private static void setConnected(Context context, boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A Wi-Fi NetworkInfo whose detailed and plain states agree; the true argument marks it
        // available.
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(manager).setActiveNetworkInfo(info);
    }

    /**
     * Finds the submission by id and returns its finished flag; an unknown id counts as not
     * finished, so the wait keeps going.
     */
    private static boolean finished(List<JsonObject> submissions, long id) {
        for (JsonObject s : submissions) {
            if (s.get("id").getAsLong() == id) {
                return s.get("finished").getAsBoolean();
            }
        }
        return false;
    }

    private static int scoreOf(List<JsonObject> submissions, long id) {
        for (JsonObject s : submissions) {
            if (s.get("id").getAsLong() == id) {
                return s.get("score").getAsInt();
            }
        }
        // -1 for an unknown id can never equal the expected 100.
        return -1;
    }

    /**
     * A null list from the DAO gives an empty list, so assertEquals compares against no ids
     * instead of throwing.
     */
    private static List<String> ids(List<com.beldedor.uolelearningcore.data.vo.UnsentContent> list) {
        List<String> ids = new ArrayList<>();
        if (list != null) {
            for (com.beldedor.uolelearningcore.data.vo.UnsentContent c : list) {
                ids.add(c.getContentId());
            }
        }
        return ids;
    }

    private List<ReactionEvaluationSubmission> evaluationQueue() {
        // Reaction evaluations still waiting to be sent for the student.
        return new ReactionEvaluationSubmissionDAO(DBHelper.getInstance(app), app).get(Flows.STUDENT);
    }
}
