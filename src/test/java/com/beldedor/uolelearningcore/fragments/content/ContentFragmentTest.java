/*
 * Checks how contents appear as list rows on phone and tablet, the tablet's sibling pane with its
 * own download buttons, and the screen shown for contents that cannot open now. setUp only resets
 * the backend, because each test logs in itself with the activity it needs. The tablet tests run
 * with the sw600dp qualifier and MainActivity, the others with MainSmartphoneActivity. Row views
 * come from the adapters through rows(), and their visibility and texts are compared as lists.
 * Download state is read from the app's download records for the student, and expected message
 * texts come from /backend/settings.json.
 */
package com.beldedor.uolelearningcore.fragments.content;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.activities.MainActivity;
import com.beldedor.uolelearningcore.activities.MainSmartphoneActivity;
import com.beldedor.uolelearningcore.database.dao.DownloadsDataDAO;
import com.beldedor.uolelearningcore.facade.ContentFacade;
import com.beldedor.uolelearningcore.fragments.ContentNotAvailableFragment;
import com.beldedor.uolelearningcore.fragments.FragmentFactory;
import com.beldedor.uolelearningcore.fragments.SiblingsListFragment;
import com.beldedor.uolelearningcore.fragments.category.CategoryFragment;
import com.beldedor.uolelearningcore.models.DownloadData;
import com.beldedor.uolelearningcore.models.MenuItem;
import com.beldedor.uolelearningcore.models.TargetType;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testsupport.Backend;
import testsupport.Flows;
import testsupport.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A category's contents as rows (phone and tablet), the tablet's sibling pane, and contents that can't open now. */
@RunWith(RobolectricTestRunner.class)
public class ContentFragmentTest {

    private MainSmartphoneActivity main;

    @Before
    public void setUp() {
        Backend.get().reset();
    }

    @Test
    public void phoneRowsShowStatusDownloadButtonAndExam() {
        main = Flows.loginAs(Flows.STUDENT, Flows.PASSWORD, MainSmartphoneActivity.class);
        // Closing content 106 records its conclusion, and the test waits until the backend lists
        // it for 1001. Only after that are the rows built, so they can show it.
        new ContentFacade().closeContent("106", main);
        Ui.waitUntil("the conclusion", () -> Backend.get().getConclusions("1001").contains("106"));

        ContentFragment vendas = openVendas();
        List<View> rows = rows(vendas);
        assertEquals("Boas-vindas à empresa", text(rows.get(0), R.id.txtTitle));
        // The first row, Boas-vindas, has no conclusion check, quiz or reaction evaluation, only
        // the arrow.
        assertEquals(Arrays.asList(View.GONE, View.GONE, View.GONE, View.VISIBLE),
                visibility(rows.get(0), R.id.checkConclusion, R.id.contentQuiz, R.id.reactionEvaluation, R.id.imgArrow));
        // Row 1 is the only row checked for the conclusion mark, and it shows that mark along with
        // the quiz button after the close above.
        assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE), visibility(rows.get(1), R.id.checkConclusion, R.id.contentQuiz));
        // The download icon is shown and its progress bar is hidden, which means no download is
        // running for that row.
        assertEquals(Arrays.asList(View.VISIBLE, View.GONE), visibility(rows.get(2), R.id.imgDownload, R.id.prgDownload));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletRowsShowWebOnlyAndReactionEvaluation() {
        main = Flows.loginAs(Flows.STUDENT, Flows.PASSWORD, MainActivity.class);
        tapDrawer("Biblioteca");
        List<View> rows = rows(shown(ContentFragment.class));
        // Row 0 shows only the web-only layout. Row 1 shows the reverse: see, download and
        // reaction evaluation are visible and the web-only layout is hidden.
        assertEquals(Arrays.asList(View.VISIBLE, View.GONE, View.GONE, View.GONE),
                visibility(rows.get(0), R.id.availableWebLayout, R.id.seeContent, R.id.downloadContent, R.id.reactionEvaluation));
        assertEquals(Arrays.asList(View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE),
                visibility(rows.get(1), R.id.availableWebLayout, R.id.seeContent, R.id.downloadContent, R.id.reactionEvaluation));
        assertEquals(main.getString(R.string.contentlist_item_download_content), text(rows.get(1), R.id.downloadContent));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void openedContentShowsSiblingsWhoseButtonsActOnTheirOwnContent() {
        main = Flows.loginAs(Flows.STUDENT, Flows.PASSWORD, MainActivity.class);
        tapDrawer("Treinamentos");
        shown(CategoryFragment.class).getListView().performItemClick(null, 0, 0);
        // Clicking the first content's see button opens it. The test then waits for the siblings
        // frame to receive a fragment.
        rows(shown(ContentFragment.class)).get(0).findViewById(R.id.seeContent).performClick();
        Ui.waitUntil("the siblings", () -> main.getSupportFragmentManager().findFragmentById(R.id.siblings_frame) != null);

        SiblingsListFragment siblings = (SiblingsListFragment) main.getSupportFragmentManager().findFragmentById(R.id.siblings_frame);
        List<View> rows = rows(siblings);
        // The sibling list holds the two other contents of Vendas and leaves out the one just
        // opened.
        assertEquals(Arrays.asList("Treinamento de Produtos", "Manual de Atendimento"),
                Arrays.asList(text(rows.get(0), R.id.title), text(rows.get(1), R.id.title)));

        // Gives the data directory's StatFs 1000 blocks of 1000 bytes, all of them free and
        // available, before the download starts.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000);
        View download = rows.get(1).findViewById(R.id.downloadContent);
        download.performClick();
        // The button on sibling row 1 must create a record for 103, that row's own content, and
        // none for 106, the content on the first sibling row.
        Ui.waitUntil("the download record", () -> download("103") != null);
        assertNull(download("106"));

        // The download's progress event has made the list read its records again, so the same button cancels.
        siblings.getListAdapter().getView(1, rows.get(1), siblings.getListView());
        download.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.dialog_cancel_content_title), shadowOf(dialog).getTitle().toString());
        // Confirming the dialog cancels the download, and idling the main looper runs what the
        // click posted before the record is checked.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(download("103"));
    }

    @Test
    public void contentThatCannotBeShownNowOpensTheNotAvailableMessage() {
        main = Flows.loginAs(Flows.STUDENT, Flows.PASSWORD, MainSmartphoneActivity.class);
        tapDrawer("Biblioteca");
        View guide = rows(shown(ContentFragment.class)).get(1);

        Backend.stop();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Once the network is gone, tapping the Guia row's content area opens
        // ContentNotAvailableFragment with the network message.
        guide.findViewById(R.id.rltContent).performClick();
        assertEquals(message("network"), text(shown(ContentNotAvailableFragment.class).getView(), R.id.title));

        List<Fragment> built = new ArrayList<>();
        // The callback only collects the fragment, so the test decides when and how to show it.
        FragmentFactory.Callback callback = new FragmentFactory.Callback() {
            @Override
            public void onFragmentReceived(Fragment fragment, boolean backstack) {
                built.add(fragment);
            }
        };
        // Builds the fragment for content 105 through the factory, which delivers its result
        // asynchronously to the callback.
        FragmentFactory.getFragmentAsync(callback, main, TargetType.CONTENT, "105", null, true, "Palestra");
        Ui.waitUntil("the fragment", () -> !built.isEmpty());
        // Shows the built fragment as the activity would, added to the back stack, and expects the
        // text_content_only_web text.
        main.switchCurrentFragment(built.get(0), true);
        assertEquals(message("text_content_only_web"), text(shown(ContentNotAvailableFragment.class).getView(), R.id.title));
    }

    private ContentFragment openVendas() {
        tapDrawer("Treinamentos");
        shown(CategoryFragment.class).getListView().performItemClick(null, 0, 0);
        return shown(ContentFragment.class);
    }

    /** The drawer's menu list, as on tablets (phones show the same items in the grid too). */
    private void tapDrawer(String name) {
        // The drawer's adapter is filled asynchronously, so the test waits for it before looking
        // up items by name.
        Ui.waitUntil("the menu", () -> ((ListView) main.findViewById(R.id.lstMenu)).getAdapter() != null);
        ListView menu = (ListView) main.findViewById(R.id.lstMenu);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getAdapter().getItem(i)).getName().equals(name)) {
                menu.performItemClick(null, i, i);
                // Runs the main looper's tasks that fall due within 300 ms of the click before
                // returning.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
                return;
            }
        }
        // Reached only when no item has the given name, so a renamed menu item fails here with the
        // name in the message.
        throw new AssertionError("no menu item " + name);
    }

    private <T extends Fragment> T shown(Class<T> type) {
        Ui.waitUntil(type.getSimpleName(), () -> type.isInstance(
                main.getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder)));
        return type.cast(main.getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder));
    }

    private DownloadData download(String contentId) {
        // Reads the student's download record for the content id straight from the DAO. It is null
        // when there is no record.
        return new DownloadsDataDAO(main).getByContentId(contentId, Flows.STUDENT);
    }

    private static List<View> rows(ListFragment list) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getListAdapter().getCount(); i++) {
            // These are freshly inflated views, not the children the list is displaying, so clicks
            // on them run the adapter's listeners directly.
            rows.add(list.getListAdapter().getView(i, null, list.getListView()));
        }
        return rows;
    }

    private static List<Integer> visibility(View row, int... ids) {
        List<Integer> list = new ArrayList<>();
        for (int id : ids) {
            list.add(row.findViewById(id).getVisibility());
        }
        return list;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** A text the backend's settings give the app (messages.error.* or resources.texts.*). */
    private static String message(String name) {
        JsonObject settings = new JsonParser().parse(new InputStreamReader(ContentFragmentTest.class
                .getResourceAsStream("/backend/settings.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject error = settings.getAsJsonObject("messages").getAsJsonObject("error");
        // A name is looked up first under messages.error and only then under resources.texts. A
        // name present in both returns the error text.
        return (error.has(name) ? error : settings.getAsJsonObject("resources").getAsJsonObject("texts")).get(name).getAsString();
    }
}
