/*
 * Checks the classroom course screens: the list of courses and its stored copy offline, the card's
 * flip layers, a course's materials and bottom sheet, and the calendar intent for an exam. Every
 * test logs in as the student on the phone activity. openCourses taps the "Cursos presenciais"
 * grid item and waits for the course adapter to be set. Row views come from the list's laid-out
 * children when they exist, otherwise from the adapter. The main looper is advanced by hand so
 * that the card's changes run before visibility is checked.
 */
package com.beldedor.uolelearningcore.fragments.course;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.activities.MainSmartphoneActivity;
import com.beldedor.uolelearningcore.adapters.content.ContentTemplateAdapter;
import com.beldedor.uolelearningcore.fragments.exam.StartExamFragment;
import com.beldedor.uolelearningcore.models.MenuItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import backend.StubBackend;
import testsupport.Backend;
import testsupport.Flows;
import testsupport.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Classroom courses from the menu: the list, a course's materials and sheet, the exam's calendar entry. */
@RunWith(RobolectricTestRunner.class)
public class CourseFragmentTest {

    /**
     * One day in milliseconds, used to compute the expected beginTime and endTime of the calendar
     * entry.
     */
    private static final long DAY = TimeUnit.DAYS.toMillis(1);

    /**
     * The stub is kept in a field so tests can switch it offline and then read its records.
     */
    private StubBackend backend;
    private MainSmartphoneActivity main;

    @Before
    public void setUp() {
        backend = Backend.get();
        backend.reset();
        main = Flows.loginAs(Flows.STUDENT, Flows.PASSWORD, MainSmartphoneActivity.class);
    }

    @Test
    public void coursesItemListsTheUsersCourses() {
        ListView list = openCourses();

        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Atendimento ao Cliente - Turma SP", text(row(list, 0), R.id.title));
        assertEquals("Sala 3 - Centro de Treinamento São Paulo", text(row(list, 0), R.id.txtPlace));
        assertEquals("Liderança - Turma RJ", text(row(list, 1), R.id.title));
    }

    @Test
    public void offlineTheCoursesComeFromTheirStoredCopy() {
        openCourses();
        main.onBackPressed();
        // This offline case uses the stub's offline switch instead of stopping it, and also clears
        // the activity's active network.
        backend.setOffline(true);
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        ListView list = openCourses();

        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Liderança - Turma RJ", text(row(list, 1), R.id.title));
    }

    @Test
    public void cardChevronShowsTheExamSideAndInfoIconTheDetails() {
        View card = row(openCourses(), 0);

        // The chevron toward the additional overlay shows the holder with the exam button and
        // hides the info layer. The reverse chevron swaps them back.
        card.findViewById(R.id.chevronArrowToAdditionalOverlay).performClick();
        animate();
        assertEquals(View.VISIBLE, card.findViewById(R.id.holder).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.infoLayout).getVisibility());
        // isShown also requires every ancestor to be visible, so this proves the exam button is
        // really on screen after the swap.
        assertTrue(card.findViewById(R.id.btnExam).isShown());

        card.findViewById(R.id.chevronArrowToInfoOverlay).performClick();
        animate();
        assertEquals(View.VISIBLE, card.findViewById(R.id.infoLayout).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.holder).getVisibility());
        assertTrue(card.findViewById(R.id.title).isShown());

        // The info icon switches the info layer from its basic part to the detail part. The
        // details text includes the course's place.
        card.findViewById(R.id.imgInfo).performClick();
        animate();
        assertEquals(View.VISIBLE, card.findViewById(R.id.infoDetailLayout).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.infoBasicLayout).getVisibility());
        assertTrue(text(card, R.id.txtDetails).contains("Local: Sala 3 - Centro de Treinamento São Paulo"));

        card.findViewById(R.id.imgCloseInfo).performClick();
        animate();
        assertEquals(View.VISIBLE, card.findViewById(R.id.infoBasicLayout).getVisibility());
    }

    @Test
    public void courseInfoOpensItsMaterialsWithTheExamAndEvaluationInTheSheet() {
        // Tapping the info layer opens CourseContentFragment. The wait also requires its view,
        // since the materials list is read from it next.
        row(openCourses(), 0).findViewById(R.id.infoLayout).performClick();
        Ui.waitUntil("the course", () -> current() instanceof CourseContentFragment && current().getView() != null);

        ListView materials = ((ListFragment) current()).getListView();
        assertEquals(2, materials.getAdapter().getCount());
        // Adapter items are ContentWrapper objects, and the first one wraps content 201.
        assertEquals("201", ((ContentTemplateAdapter.ContentWrapper) materials.getAdapter().getItem(0)).content.getId());
        assertEquals("Exercícios de Atendimento", text(row(materials, 1), R.id.txtTitle));
        // The exam and reaction evaluation buttons sit in the bottom_sheet2 view, not in the
        // materials rows.
        View sheet = current().getView().findViewById(R.id.bottom_sheet2);
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.btnReactionEvaluation).getVisibility());
        View exam = sheet.findViewById(R.id.btnExam);
        assertEquals(View.VISIBLE, exam.getVisibility());

        exam.performClick();
        Ui.waitUntil("the exam", () -> current() instanceof StartExamFragment);
    }

    @Test
    public void scheduleButtonOpensTheCalendarOnTheExamsDay() {
        View card = row(openCourses(), 1);
        View schedule = card.findViewById(R.id.btnSchedule);
        // The second course's card hides the exam button, yet its schedule button still builds a
        // calendar entry for the exam.
        assertEquals(View.GONE, card.findViewById(R.id.btnExam).getVisibility());

        // now is read before the click, so the tolerance below only has to absorb the time the
        // click itself takes.
        long now = System.currentTimeMillis();
        schedule.performClick();

        Intent intent = shadowOf(main).getNextStartedActivity();
        // ACTION_EDIT with the calendar event item type, along with the title, beginTime and
        // endTime extras, is the calendar provider's insert-event request.
        assertEquals(Intent.ACTION_EDIT, intent.getAction());
        assertEquals("vnd.android.cursor.item/event", intent.getType());
        assertEquals("Exame do curso Liderança - Turma RJ", intent.getStringExtra("title"));
        long begin = intent.getLongExtra("beginTime", 0);
        // beginTime must be within a minute of now plus 11 days. For example, if now + 11 ×
        // 86,400,000 ms and begin differ by 30,000 ms, the test passes.
        assertTrue("begins " + begin, Math.abs(begin - (now + 11 * DAY)) < 60000);
        // endTime is exactly one day after beginTime.
        assertEquals(begin + DAY, intent.getLongExtra("endTime", 0));
    }

    private ListView openCourses() {
        Ui.waitUntil("the menu", () -> main.findViewById(R.id.gridview) != null);
        GridView grid = (GridView) main.findViewById(R.id.gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // The loop has no break, so every item with this name is clicked.
            if ("Cursos presenciais".equals(((MenuItem) grid.getAdapter().getItem(i)).getName())) {
                grid.performItemClick(null, i, i);
            }
        }
        // A non-null application adapter marks that the courses have loaded, and only then is the
        // list returned.
        Ui.waitUntil("the courses", () -> current() instanceof CourseFragment
                && ((CourseFragment) current()).getApplicationAdapter() != null);
        return ((CourseFragment) current()).getListView();
    }

    /** The row as the list shows it. */
    private static View row(ListView list, int position) {
        // Idling first lets the list lay out its children. getChildAt takes an index relative to
        // the first visible position, so position 1 with first visible 0 gives child 1.
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // When the row is not laid out, the adapter inflates a detached view whose click listeners
        // still work.
        return row != null ? row : list.getAdapter().getView(position, null, list);
    }

    private static void animate() {
        // Runs everything due on the main looper within the next two seconds, so the card's
        // changes are done before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private Fragment current() {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder);
    }
}
