/*
 * Robolectric tests of offline and streamed content downloads, driven from the buttons of the
 * content, category and course lists after logging in as the student. pending finds an enqueued
 * request that has not finished. completeOne writes the backend's bytes to that request's
 * destination, marks it successful and broadcasts completion, and completeAll repeats this until
 * nothing is pending. The assertions then check the rows' icons, the files under the offline or
 * stream folders, and the records DownloadsDataDAO keeps for the student, decrypting pdfs and
 * tracks to prove they were stored encrypted.
 */
package com.beldedor.uolelearningcore.data;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.activities.MainSmartphoneActivity;
import com.beldedor.uolelearningcore.database.dao.DownloadsDataDAO;
import com.beldedor.uolelearningcore.fragments.ContentDetailsFragment;
import com.beldedor.uolelearningcore.fragments.category.CategoryFragment;
import com.beldedor.uolelearningcore.fragments.content.ContentFragment;
import com.beldedor.uolelearningcore.fragments.course.CourseFragment;
import com.beldedor.uolelearningcore.models.DownloadStatus;
import com.beldedor.uolelearningcore.server.FilesManager;
import com.beldedor.uolelearningcore.tools.sharedpreferences.ContentTrackDownloadPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import testsupport.Backend;
import testsupport.Flows;
import testsupport.Ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Contents downloaded for offline use and for streaming, from their buttons. The test plays
 * Android's DownloadManager: it fetches each enqueued request into its destination, marks it done
 * and broadcasts ACTION_DOWNLOAD_COMPLETE.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentDownloadManagerTest {

    private static final String PRODUTOS = "Treinamento de Produtos";

    private DownloadManager downloadManager;
    private MainSmartphoneActivity main;

    @Before
    public void setUp() {
        Backend.get().reset();
        // Requests are read from the application's DownloadManager service through its Robolectric
        // shadow.
        downloadManager = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        // Android numbers downloads from 1; Robolectric from 0, which the app reads as "no stream".
        downloadManager.enqueue(new DownloadManager.Request(Uri.parse("http://localhost/")));
        // The data directory gets 1000 blocks, all free and available, so the free-space check
        // lets downloads through; the no-room test overrides this.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000);
        main = Flows.loginAs(Flows.STUDENT, Flows.PASSWORD, MainSmartphoneActivity.class);
        Ui.waitUntil("the menu", () -> main.findViewById(R.id.gridview) != null);
    }

    @Test
    public void aZipDownloadedFromItsRowIsUnpackedWithTheCustomCssAndTheRowShowsIt() throws Exception {
        ContentFragment vendas = openSubCategory(0);

        row(vendas, PRODUTOS).findViewById(R.id.imgDownload).performClick();
        Ui.waitUntil("the download to be enqueued", () -> pending() != null);
        // A zip's row enqueues its file from the stub backend on port 18080.
        assertEquals("http://localhost:18080/files/produtos.zip", shadowOf(pending()).getUri().toString());
        // While the request runs, the row shows its progress view.
        assertTrue(row(vendas, PRODUTOS).findViewById(R.id.prgDownload).isShown());

        completeAll();
        Ui.waitUntil("the row to show the download", () -> isDownloaded(row(vendas, PRODUTOS)));
        // After unpacking, index.html has a stylesheet link to css/custom_style.css placed just
        // before </head>, and the downloaded zip itself is gone.
        String index = read(new File(offline("106"), "index.html"));
        assertTrue(index.contains("</script><link rel='stylesheet' type='text/css' href='css/custom_style.css'></head>"));
        assertFalse(new File(main.getExternalFilesDir(null), "106.zip").exists());
        assertEquals(DownloadStatus.FINISHED, new DownloadsDataDAO(main).getByContentId("106", Flows.STUDENT).getStatus());
    }

    @Test
    public void pdfAndTracksAreStoredEncryptedUnderTheContentIdOnceAllTheirFilesArrive() throws Exception {
        ContentFragment vendas = openSubCategory(0);
        row(vendas, "Boas-vindas à empresa").findViewById(R.id.imgDownload).performClick();
        // This content has two tracks, so two requests run at once.
        Ui.waitUntil("both tracks to be enqueued", () -> pendingCount() == 2);

        completeOne();
        Ui.waitUntil("the first track to be counted",
                () -> new ContentTrackDownloadPreferences(main).getCountContentTracksDownloaded("101") == 1);
        assertFalse(new File(offline("101"), "historia.mp4").exists());
        assertTrue(row(vendas, "Boas-vindas à empresa").findViewById(R.id.prgDownload).isShown());
        completeAll();
        Ui.waitUntil("the row to show the download", () -> isDownloaded(row(vendas, "Boas-vindas à empresa")));
        // Both tracks end up encrypted under the content id and keep their served names.
        assertStoredEncrypted(new File(offline("101"), "historia.mp4"), "historia.mp4");
        assertStoredEncrypted(new File(offline("101"), "valores.mp4"), "valores.mp4");

        row(vendas, "Manual de Atendimento").findViewById(R.id.imgDownload).performClick();
        Ui.waitUntil("the pdf to be enqueued", () -> pending() != null);
        completeAll();
        Ui.waitUntil("the row to show the download", () -> isDownloaded(row(vendas, "Manual de Atendimento")));
        // The pdf is stored under the content id as 103.pdf, not under its served name manual.pdf.
        assertStoredEncrypted(new File(offline("103"), "103.pdf"), "manual.pdf");
    }

    @Test
    public void aWholeSubCategoryIsDownloadedFromItsRow() throws Exception {
        CategoryFragment treinamentos = openCategory(0);
        // Row 1 of the Treinamentos category is the Seguranca sub-category, and its download
        // enqueues its two contents.
        View seguranca = listRow(treinamentos, 1);
        View button = seguranca.findViewById(R.id.download);
        button.performClick();
        Ui.waitUntil("its contents to be enqueued", () -> pendingCount() == 2);

        completeAll();
        // The category row's download button is hidden once both contents, 104 and 102, are
        // recorded as finished.
        Ui.waitUntil("the row to show the category downloaded", () -> !listRow(treinamentos, 1).findViewById(R.id.download).isShown()
                && downloadStatus("104") == DownloadStatus.FINISHED && downloadStatus("102") == DownloadStatus.FINISHED);
        assertTrue(new File(offline("104"), "index.html").exists());
        assertTrue(new File(offline("102"), "tour360.mp4").exists());
    }

    @Test
    public void aCoursesMaterialsAreDownloadedFromItsRow() throws Exception {
        ((GridView) main.findViewById(R.id.gridview)).performItemClick(null, 4, 0);
        Ui.waitUntil("the courses", () -> current() instanceof CourseFragment && ((ListFragment) current()).getListAdapter() != null);
        // The first course's download button enqueues its two materials.
        listRow((ListFragment) current(), 0).findViewById(R.id.download).performClick();
        Ui.waitUntil("its materials to be enqueued", () -> pendingCount() == 2);

        completeAll();
        Ui.waitUntil("the materials to be stored", () -> downloadStatus("201") == DownloadStatus.FINISHED
                && downloadStatus("202") == DownloadStatus.FINISHED);
        // The pdf material is kept encrypted as 201.pdf, while the zip material is unpacked.
        assertStoredEncrypted(new File(offline("201"), "201.pdf"), "apostila.pdf");
        assertTrue(new File(offline("202"), "index.html").exists());
    }

    @Test
    public void aRunningDownloadIsCancelledAndADownloadedContentDeletedSoItCanBeDownloadedAgain() throws Exception {
        ContentFragment vendas = openSubCategory(0);
        row(vendas, PRODUTOS).findViewById(R.id.imgDownload).performClick();
        Ui.waitUntil("the download to be enqueued", () -> pending() != null);
        // The id is kept so that, after cancelling, the test can check the request was removed
        // from the DownloadManager.
        long cancelled = shadowOf(pending()).getId();

        // Clicking the progress view of a running download asks for confirmation before cancelling
        // it.
        row(vendas, PRODUTOS).findViewById(R.id.prgDownload).performClick();
        answerYes();
        Ui.waitUntil("the row to offer the download again", () -> offersDownload(row(vendas, PRODUTOS)));
        assertNull(shadowOf(downloadManager).getRequest(cancelled));
        // Cancelling also removes the content's download record.
        assertNull(new DownloadsDataDAO(main).getByContentId("106", Flows.STUDENT));

        row(vendas, PRODUTOS).findViewById(R.id.imgDownload).performClick();
        Ui.waitUntil("the download to be enqueued again", () -> pending() != null);
        completeAll();
        Ui.waitUntil("the row to show the download", () -> isDownloaded(row(vendas, PRODUTOS)));

        // Now that the content is downloaded, the same button is the trash icon, and confirming
        // deletes the unpacked files and the record.
        row(vendas, PRODUTOS).findViewById(R.id.imgDownload).performClick();
        answerYes();
        Ui.waitUntil("the row to offer the download again", () -> offersDownload(row(vendas, PRODUTOS)));
        assertFalse(new File(offline("106"), "index.html").exists());
        assertNull(new DownloadsDataDAO(main).getByContentId("106", Flows.STUDENT));
    }

    @Test
    public void aZipOpenedOnlineIsStreamedToTheStreamFolderAndOpenedWhenItEnds() throws Exception {
        ContentFragment seguranca = openSubCategory(1);
        // Clicking the row itself, not its download button, opens the content online.
        row(seguranca, "Curso Interativo de Segurança").findViewById(R.id.rltContent).performClick();
        Ui.waitUntil("the stream to be enqueued", () -> pending() != null);
        assertEquals("http://localhost:18080/files/seguranca.zip", shadowOf(pending()).getUri().toString());
        // Streaming requests are hidden from notifications.
        assertEquals(DownloadManager.Request.VISIBILITY_HIDDEN, shadowOf(pending()).getNotificationVisibility());

        completeAll();
        Ui.waitUntil("the content to open", () -> current() instanceof ContentDetailsFragment);
        // The stream is unpacked to .stream/temp, gets the same stylesheet link, loses its zip,
        // and leaves no download record for content 104.
        File stream = new File(main.getExternalFilesDir(null), ".stream/temp");
        assertTrue(read(new File(stream, "index.html")).contains("href='css/custom_style.css'"));
        assertFalse(new File(main.getExternalFilesDir(null), ".stream/temp.zip").exists());
        assertNull(new DownloadsDataDAO(main).getByContentId("104", Flows.STUDENT));
    }

    @Test
    public void withoutRoomForTheContentItsDownloadIsRefusedWithAMessage() {
        // One block in total and none free leaves no room, so clicking download shows the
        // no-free-space dialog and enqueues nothing.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1, 0, 0);
        ContentFragment vendas = openSubCategory(0);
        row(vendas, PRODUTOS).findViewById(R.id.imgDownload).performClick();

        Ui.waitUntil("a dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(main.getString(R.string.dialog_no_free_space_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertNull(pending());
    }

    @Test
    public void aFailedDownloadIsForgottenAndTheRowOffersItAgain() {
        ContentFragment vendas = openSubCategory(0);
        row(vendas, PRODUTOS).findViewById(R.id.imgDownload).performClick();
        Ui.waitUntil("the download to be enqueued", () -> pending() != null);

        DownloadManager.Request request = pending();
        // The request is failed by hand and the completion broadcast is sent, as Android does for
        // a failed download.
        shadowOf(request).setStatus(DownloadManager.STATUS_FAILED);
        broadcastComplete(request);
        Ui.waitUntil("the row to offer the download again", () -> offersDownload(row(vendas, PRODUTOS)));
        assertNull(new DownloadsDataDAO(main).getByContentId("106", Flows.STUDENT));
        // The content's offline folder is either absent or empty.
        assertFalse(offline("106").exists() && offline("106").list().length > 0);
    }

    /**
     * Clicks the menu item and waits until the category fragment is current and its list adapter
     * is set, so its rows can be read.
     */
    private CategoryFragment openCategory(int menuPosition) {
        ((GridView) main.findViewById(R.id.gridview)).performItemClick(null, menuPosition, 0);
        Ui.waitUntil("the category", () -> current() instanceof CategoryFragment
                && ((CategoryFragment) current()).getListAdapter() != null);
        return (CategoryFragment) current();
    }

    /** Opens Treinamentos from the menu, then the given sub-category (0 Vendas, 1 Seguranca). */
    private ContentFragment openSubCategory(int subCategory) {
        CategoryFragment category = openCategory(0);
        category.getListView().performItemClick(null, subCategory, 0);
        Ui.waitUntil("its contents", () -> current() instanceof ContentFragment
                && ((ContentFragment) current()).getListAdapter() != null);
        return (ContentFragment) current();
    }

    /**
     * Returns the fragment in R.id.fragment_placeholder, which the waits check for the expected
     * type.
     */
    private Fragment current() {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder);
    }

    /**
     * getChildAt counts only the views currently laid out, so position is relative to the first
     * visible row.
     */
    private static View listRow(ListFragment list, int position) {
        return list.getListView().getChildAt(position);
    }

    /**
     * Searches only the rows currently laid out, comparing each txtTitle; a title not on screen
     * fails the test with an AssertionError.
     */
    private static View row(ContentFragment list, String title) {
        ListView listView = list.getListView();
        for (int i = 0; i < listView.getChildCount(); i++) {
            View row = listView.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.txtTitle)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** The row's button deletes its download (trash icon). */
    private static boolean isDownloaded(View row) {
        ImageView button = (ImageView) row.findViewById(R.id.imgDownload);
        // The icon is recognised by the drawable resource it was created from.
        return button.isShown() && shadowOf(button.getDrawable()).getCreatedFromResId() == R.drawable.icon_trash_phone;
    }

    /** The row's button starts a download: shown, not the trash, no download running. */
    private static boolean offersDownload(View row) {
        return row.findViewById(R.id.imgDownload).isShown() && !isDownloaded(row) && !row.findViewById(R.id.prgDownload).isShown();
    }

    private static void answerYes() {
        // Waits for a dialog that is showing, because the latest dialog may be one already
        // dismissed.
        Ui.waitUntil("the confirmation", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Resetting clears the latest dialog, so the next answerYes waits for a new confirmation
        // instead of clicking this one again.
        ShadowAlertDialog.reset();
    }

    private File offline(String contentId) {
        // Offline contents live under .courses/offline/<contentId> in the app's external files
        // directory.
        return new File(main.getExternalFilesDir(null), ".courses/offline/" + contentId);
    }

    private DownloadStatus downloadStatus(String contentId) {
        return new DownloadsDataDAO(main).getDownloadStatus(contentId, Flows.STUDENT);
    }

    /** The stored file is the served one encrypted: it differs, and decrypting it gives it back. */
    private static void assertStoredEncrypted(File stored, String served) throws Exception {
        byte[] original = Backend.fetch("http://localhost:18080/files/" + served);
        assertFalse(Arrays.equals(original, Files.readAllBytes(stored.toPath())));
        // Decryption rewrites the file at the same path, which is then read back and compared.
        FilesManager.decryptFile(stored.getPath());
        assertArrayEquals(original, Files.readAllBytes(stored.toPath()));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** The first enqueued request Android has not finished yet, or null. */
    private DownloadManager.Request pending() {
        // Ids start at 1 because setUp's dummy request holds id 0; only ids below 100 are looked
        // at, and the lowest running one is returned.
        for (long id = 1; id < 100; id++) {
            DownloadManager.Request request = shadowOf(downloadManager).getRequest(id);
            if (request != null && isRunning(request)) {
                return request;
            }
        }
        return null;
    }

    private int pendingCount() {
        int count = 0;
        // Same scan as pending, but it counts every running request: with two tracks enqueued it
        // gives 2 until one is completed.
        for (long id = 1; id < 100; id++) {
            DownloadManager.Request request = shadowOf(downloadManager).getRequest(id);
            count += request != null && isRunning(request) ? 1 : 0;
        }
        return count;
    }

    private static boolean isRunning(DownloadManager.Request request) {
        int status = shadowOf(request).getStatus();
        // Any status other than successful or failed counts as running.
        return status != DownloadManager.STATUS_SUCCESSFUL && status != DownloadManager.STATUS_FAILED;
    }

    private void completeAll() throws Exception {
        // Requests enqueued while earlier ones complete are completed too; for two tracks the loop
        // runs completeOne twice and stops when pending returns null.
        while (pending() != null) {
            completeOne();
        }
    }

    /** Android's part for the first pending request: the file to its destination, then the broadcast. */
    private void completeOne() throws Exception {
        // Must only be called while a request is pending.
        DownloadManager.Request request = pending();
        // The bytes are fetched from the request's own URI and written to the destination path the
        // app gave it, before the status is set.
        Files.write(new File(shadowOf(request).getDestination().getPath()).toPath(), Backend.fetch(shadowOf(request).getUri().toString()));
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        broadcastComplete(request);
    }

    private static void broadcastComplete(DownloadManager.Request request) {
        // The broadcast carries the request's id in EXTRA_DOWNLOAD_ID, as Android's completion
        // broadcast does.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, shadowOf(request).getId()));
    }
}
