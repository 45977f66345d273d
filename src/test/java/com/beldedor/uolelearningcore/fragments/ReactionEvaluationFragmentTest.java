/*
 * Tests reaction evaluations reached from a concluded library row and from a course's detail
 * sheet. The first test concludes a content, fills the form, and checks the stub backend's copy of
 * the submission, then checks that the row shows done even after an offline restart. The second
 * submits a course evaluation while the backend is offline and expects it in the local submission
 * queue instead. The helpers share the main activity and find the screen shown through current(),
 * waiting for each fragment before touching its views.
 */
package com.beldedor.uolelearningcore.fragments;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.activities.LoginActivity;
import com.beldedor.uolelearningcore.activities.MainSmartphoneActivity;
import com.beldedor.uolelearningcore.adapters.content.ContentTemplateAdapter;
import com.beldedor.uolelearningcore.database.DBHelper;
import com.beldedor.uolelearningcore.database.dao.ReactionEvaluationSubmissionDAO;
import com.beldedor.uolelearningcore.facade.ContentFacade;
import com.beldedor.uolelearningcore.fragments.course.CourseContentFragment;
import com.beldedor.uolelearningcore.fragments.course.CourseFragment;
import com.beldedor.uolelearningcore.models.ReactionEvaluationSubmission;
import com.beldedor.uolelearningcore.tools.widget.StarBar;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.StubBackend;
import testsupport.Backend;
import testsupport.Flows;
import testsupport.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reaction evaluations from a content row and from a course's sheet: the form, the submission, its offline queue. */
@RunWith(RobolectricTestRunner.class)
public class ReactionEvaluationFragmentTest {

    private StubBackend backend;
    private MainSmartphoneActivity main;

    @Before
    public void setUp() {
        // The backend handle is kept so that tests can switch it offline and read what it
        // received.
        backend = Backend.get();
        backend.reset();
        main = Flows.loginAs(Flows.STUDENT, Flows.PASSWORD, MainSmartphoneActivity.class);
    }

    @Test
    public void ratingAReadContentSendsTheAnswersAndItsRowShowsItDoneAlsoAfterARestart() {
        // Closing the content through ContentFacade concludes it, and the evaluation button is
        // then used from that content's row.
        new ContentFacade().closeContent("107", main);
        Ui.waitUntil("the conclusion", () -> backend.getConclusions("1001").contains("107"));
        openBiblioteca();
        rowOf("107").findViewById(R.id.reactionEvaluation).performClick();
        Ui.waitUntil("the evaluation", () -> current() instanceof ReactionEvaluationFragment && current().getView() != null);

        assertEquals("Avalie o Guia de Boas Práticas", text(main.findViewById(R.id.title)));
        ViewGroup questions = (ViewGroup) main.findViewById(R.id.listQuestions);
        assertEquals(2, questions.getChildCount());
        assertEquals("A linguagem foi clara?", text(questions.getChildAt(1).findViewById(R.id.txtQuestion)));
        // Only the first of the two questions is rated, so the submit that follows must leave the
        // finished layout hidden.
        rate(questions, 0, 4);
        main.findViewById(R.id.btnSubmit).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.layoutFinished).getVisibility());
        rate(questions, 1, 5);
        main.findViewById(R.id.btnSubmit).performClick();

        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutFinished).getVisibility());
        Ui.waitUntil("the submission", () -> backend.getEvaluationSubmissions("1001").size() == 1);
        JsonObject sent = backend.getEvaluationSubmissions("1001").get(0);
        // The submission carries the evaluation id, the content id, and one result per question
        // with its question id and its star rating.
        assertEquals(601, sent.get("reactionEvaluationId").getAsLong());
        assertEquals(107, sent.get("id").getAsLong());
        JsonArray result = sent.getAsJsonArray("result");
        assertEquals(6012, result.get(1).getAsJsonObject().get("id").getAsLong());
        assertEquals(5, result.get(1).getAsJsonObject().get("rating").getAsInt());

        main.findViewById(R.id.btnFinish).performClick();
        assertShownDone(rowOf("107"));

        // With the backend offline and no active network, a fresh start from the login screen must
        // still show the row as done.
        backend.setOffline(true);
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main = Flows.follow(Flows.start(LoginActivity.class, null), MainSmartphoneActivity.class);
        openBiblioteca();
        assertShownDone(rowOf("107"));
    }

    @Test
    public void offlineACoursesEvaluationIsKeptForTheSync() {
        Flows.tapMenu(main, "Cursos presenciais");
        Ui.waitUntil("the courses", () -> current() instanceof CourseFragment && ((CourseFragment) current()).getApplicationAdapter() != null);
        ListView courses = ((CourseFragment) current()).getListView();
        // A null convertView builds the first course's row, and a tap on its info area opens the
        // course details.
        courses.getAdapter().getView(0, null, courses).findViewById(R.id.infoLayout).performClick();
        Ui.waitUntil("the course", () -> current() instanceof CourseContentFragment && current().getView() != null);
        current().getView().findViewById(R.id.btnReactionEvaluation).performClick();
        Ui.waitUntil("the evaluation", () -> current() instanceof ReactionEvaluationFragment && current().getView() != null);

        // The backend goes offline only after the form is open, so only the submission meets the
        // missing backend.
        backend.setOffline(true);
        ViewGroup questions = (ViewGroup) main.findViewById(R.id.listQuestions);
        for (int i = 0; i < 3; i++) {
            rate(questions, i, 3);
        }
        main.findViewById(R.id.btnSubmit).performClick();

        // The DAO reads the local queue of submissions waiting for sync, filtered by user.
        ReactionEvaluationSubmissionDAO queue = new ReactionEvaluationSubmissionDAO(DBHelper.getInstance(main), main);
        Ui.waitUntil("the queued submission", () -> !queue.get(Flows.STUDENT).isEmpty());
        List<ReactionEvaluationSubmission> queued = queue.get(Flows.STUDENT);
        assertEquals(1, queued.size());
        // The queued entry keeps the course evaluation's id and the content it belongs to, and
        // nothing reached the backend.
        assertEquals(602, queued.get(0).getId());
        assertEquals(301, queued.get(0).getContentId());
        assertTrue(backend.getEvaluationSubmissions("1001").isEmpty());
    }

    private void rate(ViewGroup questions, int index, int stars) {
        ((StarBar) questions.getChildAt(index).findViewById(R.id.questionRating)).setRating(stars);
    }

    /** The row's evaluation is shown done: checked, and its button no longer opens the form. */
    private static void assertShownDone(View row) {
        ImageView check = (ImageView) row.findViewById(R.id.reactionEvaluationDrawable);
        // The icon is checked by the resource it was created from, and the button must have no
        // click listener left.
        assertEquals(R.drawable.icon_conclusao, shadowOf(check.getDrawable()).getCreatedFromResId());
        assertFalse(row.findViewById(R.id.reactionEvaluation).hasOnClickListeners());
    }

    private void openBiblioteca() {
        Flows.tapMenu(main, "Biblioteca");
        // The wait also requires a list adapter, so that rowOf can read the rows.
        Ui.waitUntil("the contents", () -> current() instanceof ListFragment && current().getView() != null
                && ((ListFragment) current()).getListAdapter() != null);
    }

    private View rowOf(String contentId) {
        Ui.waitUntil("the contents", () -> current() instanceof ListFragment && current().getView() != null);
        ListView list = ((ListFragment) current()).getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((ContentTemplateAdapter.ContentWrapper) adapter.getItem(i)).content.getId().equals(contentId)) {
                // A null convertView builds a fresh row view for the content; a missing id fails
                // with its number.
                return adapter.getView(i, null, list);
            }
        }
        throw new AssertionError("no row for content " + contentId);
    }


    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private Fragment current() {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder);
    }
}
