/*
 * Drives the content list of a logged-in student and checks which viewer each content opens, and
 * when the backend records its access and its conclusion. Video tracks cover in-page play, seek,
 * mute and the fullscreen round trip. A VR video, a PDF and an HTML course are each tested from a
 * prepared download, and the PDF and HTML also from a stream copy. The private helpers share one
 * flow: open a category, find the row's wrapper, tap the row, then wait on current() for the next
 * fragment. Two shadows stand in for PdfRenderer's native engine so that the PDF viewer can count
 * pages.
 */
package com.beldedor.uolelearningcore.facade;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;

import com.beldedor.elearning.securitylayer.crypto.data.CryptoData;
import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.activities.FullscreenVideoActivity;
import com.beldedor.uolelearningcore.activities.MainSmartphoneActivity;
import com.beldedor.uolelearningcore.activities.VrVideoActivity;
import com.beldedor.uolelearningcore.adapters.content.ContentTemplateAdapter;
import com.beldedor.uolelearningcore.database.dao.ContentDataDAO;
import com.beldedor.uolelearningcore.database.dao.DownloadsDataDAO;
import com.beldedor.uolelearningcore.fragments.ContentDetailsFragment;
import com.beldedor.uolelearningcore.fragments.PdfFragment;
import com.beldedor.uolelearningcore.fragments.TracksContentFragment;
import com.beldedor.uolelearningcore.fragments.TracksFragment;
import com.beldedor.uolelearningcore.fragments.VrVideoFragment;
import com.beldedor.uolelearningcore.models.Category;
import com.beldedor.uolelearningcore.models.Content;
import com.beldedor.uolelearningcore.models.ContentData;
import com.beldedor.uolelearningcore.models.DownloadData;
import com.beldedor.uolelearningcore.models.DownloadStatus;
import com.beldedor.uolelearningcore.server.FilesManager;
import com.beldedor.uolelearningcore.server.NativeContentFilesManager;
import com.beldedor.uolelearningcore.tools.ZipUtil;
import com.beldedor.uolelearningcore.tools.sharedpreferences.ContentStreamPreferences;
import com.beldedor.uolelearningcore.tools.sharedpreferences.PreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testsupport.Backend;
import testsupport.Flows;
import testsupport.Ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Ui.find;

/** Contents opened from their list rows: each viewer ContentFacade picks, the access, and the conclusion. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ContentFacadeTest.ShadowPdfRenderer.class, ContentFacadeTest.ShadowPdfPage.class})
public class ContentFacadeTest {

    // Prefix for the stub backend's media files; ShadowMediaPlayer keys its media info by the full
    // data source, so each test registers files under this prefix.
    private static final String FILES = "http://localhost:18080/files/";
    // The backend's user id for the student, used to read that user's recorded accesses and
    // conclusions.
    private static final String UID = "1001";

    private MainSmartphoneActivity main;

    @Before
    public void setUp() {
        Backend.get().reset();
        // Every test starts on the main screen after a real login against the freshly reset
        // backend.
        main = Flows.loginAs(Flows.STUDENT, Flows.PASSWORD, MainSmartphoneActivity.class);
    }

    @Test
    public void videoTracksPlayGoFullscreenAndTheEndOfTheLastConcludes() {
        // Without registered media info ShadowMediaPlayer cannot prepare a source; both tracks are
        // given a length of 60000 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FILES + "historia.mp4"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FILES + "valores.mp4"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        openCategory("Vendas");
        tapRow("101");
        TracksFragment tracks = (TracksFragment) current();
        // Opening the content alone records an access; the conclusion is checked separately and
        // comes later.
        Ui.waitUntil("the access", () -> Backend.get().getContentAccesses(UID).contains("101"));
        ViewPager pager = (ViewPager) tracks.getView().findViewById(R.id.pagerTracks);
        assertEquals(2, pager.getAdapter().getCount());

        TracksContentFragment first = page(tracks, pager, 0);
        ViewGroup player = readyPlayer(first);
        // A tap on the player container starts playback; the play/pause button then stops it.
        player.performClick();
        assertTrue(first.isPlaying());
        button(player, R.string.core_video_play_pause).performClick();
        assertFalse(first.isPlaying());
        SeekBar seekBar = find(player, SeekBar.class);
        // The listener is called as a user drag, with fromUser set to true. The assertion expects
        // progress 500 to land at half of the 60000 ms track, that is 30000 ms, once the main
        // looper has run the queued seek.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 500, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30000, first.getCurrentPosition());
        button(player, R.string.core_video_mute).performClick();
        assertTrue(first.isMute());

        // The fullscreen request must carry the track's source and open FullscreenVideoActivity;
        // the test then builds that activity itself from the captured intent.
        button(player, R.string.core_video_fullscreen).performClick();
        Intent fullscreen = shadowOf(main).getNextStartedActivity();
        assertEquals(FullscreenVideoActivity.class.getName(), fullscreen.getComponent().getClassName());
        assertEquals(FILES + "historia.mp4", fullscreen.getStringExtra("video_uri"));
        FullscreenVideoActivity full = Robolectric.buildActivity(FullscreenVideoActivity.class, fullscreen).setup().get();
        // Robolectric does not create surfaces, so the surface callbacks are fired by hand before
        // playback can start.
        createSurface(find(full.getWindow().getDecorView(), SurfaceView.class));
        Ui.waitUntil("fullscreen playing", full::isPlaying);
        // Fullscreen resumes from the in-page position, within 1000 ms, and keeps the mute state.
        assertEquals(30000, full.getCurrentPosition(), 1000);
        assertTrue(full.isMute());
        button(full.getWindow().getDecorView(), R.string.core_video_mute).performClick();
        // Leaving fullscreen returns RESULT_OK with the progress and playing state. The mute is
        // turned off in fullscreen just before, so the in-page player can be checked for unmute
        // after the result arrives.
        full.onBackPressed();
        Intent result = shadowOf(full).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(full).getResultCode());
        assertEquals(30000, result.getIntExtra("video_progress", 0), 1000);
        assertTrue(result.getBooleanExtra("is_playing", false));
        // Handing the result back to the main activity is how the fullscreen changes reach the
        // page; after it the page is unmuted, and finishing the first of two tracks has still
        // concluded nothing.
        shadowOf(main).receiveResult(fullscreen, Activity.RESULT_OK, result);
        assertFalse(first.isMute());
        assertTrue(Backend.get().getConclusions(UID).isEmpty());

        pager.setCurrentItem(1);
        TracksContentFragment last = page(tracks, pager, 1);
        readyPlayer(last).performClick();
        // After 55 s of the 60 s last track, the test expects the conclusion to have been sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(55));
        Ui.waitUntil("the conclusion", () -> Backend.get().getConclusions(UID).contains("101"));
        main.onBackPressed();
        Ui.waitUntil("the list", () -> current() instanceof ListFragment && current().getView() != null);
        // Back on the list, the concluded row shows its conclusion check.
        assertEquals(View.VISIBLE, rowView("101").findViewById(R.id.checkConclusion).getVisibility());
    }

    @Test
    public void onlyTheLastTrackWatchedToItsEndInFullscreenConcludes() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FILES + "historia.mp4"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FILES + "valores.mp4"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        openCategory("Vendas");
        tapRow("101");
        TracksFragment tracks = (TracksFragment) current();
        ViewPager pager = (ViewPager) tracks.getView().findViewById(R.id.pagerTracks);
        watchToTheEndInFullscreen(page(tracks, pager, 0));
        // Watching only the first track to its end leaves the content unmarked in the local
        // database.
        assertFalse(new ContentDataDAO(main).isMarkedAsFinished("101", Flows.STUDENT));

        pager.setCurrentItem(1);
        watchToTheEndInFullscreen(page(tracks, pager, 1));
        Ui.waitUntil("the conclusion", () -> Backend.get().getConclusions(UID).contains("101"));
    }

    /** Opens the page's video in fullscreen, plays it to its end and comes back with the result. */
    private void watchToTheEndInFullscreen(TracksContentFragment page) {
        button(readyPlayer(page), R.string.core_video_fullscreen).performClick();
        Intent fullscreen = shadowOf(main).getNextStartedActivity();
        FullscreenVideoActivity full = Robolectric.buildActivity(FullscreenVideoActivity.class, fullscreen).setup().get();
        createSurface(find(full.getWindow().getDecorView(), SurfaceView.class));
        // Idling 61 s runs past the 60 s track length, so playback reaches its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        full.onBackPressed();
        // The result must mark the track as concluded before it is handed back to the main
        // activity.
        assertTrue(shadowOf(full).getResultIntent().getBooleanExtra("is_concluded", false));
        shadowOf(main).receiveResult(fullscreen, Activity.RESULT_OK, shadowOf(full).getResultIntent());
    }

    @Test
    public void downloadedVrVideoPlaysFromItsDecryptedFileAndItsEndConcludes() throws Exception {
        byte[] video = Backend.fetch(FILES + "tour360.mp4");
        openCategory("Segurança");
        Content vr = wrapper("102").content;
        // The downloaded file is written where the app expects it: the base path, then the content
        // id, then the first track's file name.
        File downloaded = new File(FilesManager.getBasePath(main) + "/102" + vr.getTracks().get(0).getFilename());
        downloaded.getParentFile().mkdirs();
        Files.write(downloaded.toPath(), video);
        // storeNativeContent takes the raw file into the offline store. The play path checked
        // below lies under the offline directory and holds the same bytes as the original video.
        NativeContentFilesManager.storeNativeContent(main, downloaded.getPath(), FilesManager.createDirTree(main, "102"), vr);

        tapRow("102");
        VrVideoFragment fragment = (VrVideoFragment) current();
        fragment.getView().findViewById(R.id.imgPlay).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        String path = play.getStringExtra(VrVideoActivity.KEY_DATA_URL_MEDIA);
        // The path is passed as the assertion message, so a failure shows where the file actually
        // went.
        assertTrue(path, path.startsWith(FilesManager.getBasePath(main) + "/.courses/offline/102/"));
        assertArrayEquals(video, Files.readAllBytes(new File(path).toPath()));
        assertEquals(1, play.getIntExtra(VrVideoActivity.KEY_DATA_MEDIA_FORMAT, 0));

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));
        VrVideoActivity player = Robolectric.buildActivity(VrVideoActivity.class, play).setup().get();
        Ui.waitUntil("the video to load", () -> ((com.google.vr.sdk.widgets.video.VrVideoView)
                player.findViewById(R.id.video_view)).getDuration() > 0);
        // With 60000 ms registered, idling 58500 ms is expected to end the VR video and close its
        // activity with IS_VIDEO_FINISHED set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(58500));
        Ui.waitUntil("the player to close", player::isFinishing);
        Intent result = shadowOf(player).getResultIntent();
        assertTrue(result.getBooleanExtra(VrVideoActivity.IS_VIDEO_FINISHED, false));
        // Handing the player's result back to the main activity is what is expected to lead to the
        // conclusion the next line waits for.
        shadowOf(main).receiveResult(play, Activity.RESULT_OK, result);
        Ui.waitUntil("the conclusion", () -> Backend.get().getConclusions(UID).contains("102"));
    }

    @Test
    public void downloadedPdfIsDecryptedToShowAndEncryptedAgainOnClose() throws Exception {
        byte[] pdf = Backend.fetch(FILES + "manual.pdf");
        openCategory("Vendas");
        Content manual = wrapper("103").content;
        // The PDF is laid out as a finished download: written at the content's file path,
        // encrypted in place, and recorded as FINISHED for the logged-in user.
        String path = FilesManager.getFilePath(main, manual);
        FilesManager.createDirTree(main, "103");
        Files.write(new File(path).toPath(), pdf);
        FilesManager.encryptFile(path);
        new DownloadsDataDAO(main).insert(new DownloadData(ContentData.fromContent(manual), 7L, DownloadStatus.FINISHED,
                PreferencesManager.getInstance(main).retrieveUsername()));
        // Leaving and reopening the category rebuilds the rows after the download record is
        // inserted.
        main.onBackPressed();
        openSubCategory("Vendas");

        tapRow("103");
        PdfFragment fragment = (PdfFragment) current();
        // The page count comes from ShadowPdfRenderer, which counts page objects in the decrypted
        // file; the manual fixture yields 2.
        assertEquals(2, fragment.mViewPager.getAdapter().getCount());
        Ui.waitUntil("the conclusion", () -> Backend.get().getConclusions(UID).contains("103"));

        main.onBackPressed();
        Ui.waitUntil("the viewer to close", () -> fragment.isRemoving() || !fragment.isAdded());
        Ui.waitUntil("idle", () -> true);
        byte[] stored = Files.readAllBytes(new File(path).toPath());
        // After the viewer closes, the stored file must differ from the clear PDF.
        assertFalse(Arrays.equals(pdf, stored));
        File clear = File.createTempFile("manual", ".pdf");
        // CryptoData.crypto turns the stored file back into the clear PDF, so the viewer
        // re-encrypted it with the same scheme rather than corrupting it.
        CryptoData.crypto(new File(path), clear);
        assertArrayEquals(pdf, Files.readAllBytes(clear.toPath()));
    }

    @Test
    public void onlinePdfOpensItsStreamCopy() throws Exception {
        openCategory("Vendas");
        tapRowAndFinishStream("103");
        PdfFragment fragment = (PdfFragment) current();
        assertEquals(2, fragment.mViewPager.getAdapter().getCount());
        Ui.waitUntil("the conclusion", () -> Backend.get().getConclusions(UID).contains("103"));
    }

    @Test
    public void downloadedHtmlIsServedLocallyAndItsFinalizerConcludes() throws Exception {
        File zip = File.createTempFile("seguranca", ".zip");
        Files.write(zip.toPath(), Backend.fetch(FILES + "seguranca.zip"));
        openCategory("Segurança");
        Content course = wrapper("104").content;
        ZipUtil.unpackZip(zip, FilesManager.createDirTree(main, "104"));
        new DownloadsDataDAO(main).insert(new DownloadData(ContentData.fromContent(course), 8L, DownloadStatus.FINISHED,
                PreferencesManager.getInstance(main).retrieveUsername()));
        main.onBackPressed();
        openSubCategory("Segurança");

        tapRow("104");
        WebView web = (WebView) current().getView().findViewById(R.id.webView);
        String url = shadowOf(web).getLastLoadedUrl();
        // The page is served by the app's local server from the offline directory, with the LRS
        // endpoint, auth and actor appended as URL-encoded query parameters.
        assertEquals("http://localhost:" + main.getServerPort() + FilesManager.getBasePath(main)
                + "/.courses/offline/104/index.html?endpoint=http%3A%2F%2Flocalhost%3A18080%2Flrs%2F&auth=bHJzOmxycw%3D%3D&actor=aluno", url);
        // Fetching the URL proves the local server really serves the unzipped course, not just
        // that the WebView was pointed at it.
        assertTrue(new String(Backend.fetch(url), StandardCharsets.UTF_8).contains("<title>Curso Interativo de Segurança</title>"));
        Ui.waitUntil("the access", () -> Backend.get().getContentAccesses(UID).contains("104"));
        // The location goes to the content the app serves, not to the other sites it links to.
        List<Boolean> allowed = new ArrayList<>();
        // Two origins are asked in order, the app's own server and an outside site; each callback
        // appends its allow flag, so the expected list is true then false.
        for (String origin : new String[]{"http://localhost:" + main.getServerPort() + "/", "https://www.example.com/"}) {
            shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt(origin, (o, allow, retain) -> allowed.add(allow));
        }
        assertEquals(Arrays.asList(true, false), allowed);

        ((ContentDetailsFragment.Finalizer) shadowOf(web).getJavascriptInterface("Finalizer")).finished();
        Ui.waitUntil("the conclusion", () -> Backend.get().getConclusions(UID).contains("104"));

        Fragment html = current();
        main.onBackPressed();
        Ui.waitUntil("the content to close", () -> !html.isAdded());
        // The keep-screen-on flag held while the course is open must be cleared once it closes.
        assertEquals("the screen may sleep again", 0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void onlineHtmlIsUnzippedFromItsStreamAndServedLocally() throws Exception {
        openCategory("Segurança");
        tapRowAndFinishStream("104");
        WebView web = (WebView) current().getView().findViewById(R.id.webView);
        String url = shadowOf(web).getLastLoadedUrl();
        // The stream copy is served from the temporary stream folder under the base path; the
        // double slash is part of the expected URL.
        assertTrue(url, url.startsWith("http://localhost:" + main.getServerPort() + FilesManager.getBasePath(main)
                + "//.stream/temp/index.html?endpoint="));
        assertTrue(new String(Backend.fetch(url), StandardCharsets.UTF_8).contains("<title>Curso Interativo de Segurança</title>"));
    }

    // ---- driving the screens ----

    private void openCategory(String subCategory) {
        Flows.tapMenu(main, "Treinamentos");
        openSubCategory(subCategory);
    }

    private void openSubCategory(String name) {
        // The category screen is matched by simple class name, and a view is required so that its
        // list exists.
        Ui.waitUntil("the categories", () -> current() != null && current().getClass().getSimpleName().equals("CategoryFragment")
                && current().getView() != null);
        ListView categories = ((ListFragment) current()).getListView();
        // Every row with a matching name is clicked; the test data is expected to hold one.
        for (int i = 0; i < categories.getAdapter().getCount(); i++) {
            if (((Category) categories.getAdapter().getItem(i)).getName().equals(name)) {
                categories.performItemClick(null, i, i);
            }
        }
        // The content list is matched by class name too; the callers read it through current()
        // afterwards.
        Ui.waitUntil("the contents", () -> current().getClass().getSimpleName().equals("ContentFragment") && current().getView() != null);
    }

    private ContentTemplateAdapter.ContentWrapper wrapper(String contentId) {
        ListAdapter adapter = ((ListFragment) current()).getListAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            ContentTemplateAdapter.ContentWrapper w = (ContentTemplateAdapter.ContentWrapper) adapter.getItem(i);
            if (w.content.getId().equals(contentId)) {
                return w;
            }
        }
        // Failing here names the missing id instead of leaving a later cast or null check to fail.
        throw new AssertionError("no row for content " + contentId);
    }

    private View rowView(String contentId) {
        ListView list = ((ListFragment) current()).getListView();
        // A null convertView makes the adapter build a fresh row for the index of the wrapped
        // content.
        return list.getAdapter().getView(list.getAdapter().getCount() > 0
                ? indexOf(list.getAdapter(), wrapper(contentId)) : 0, null, list);
    }

    private static int indexOf(ListAdapter adapter, Object item) {
        for (int i = 0; i < adapter.getCount(); i++) {
            // Compares by identity, which works because wrapper returns the adapter's own item
            // object; -1 means the item is not in the adapter.
            if (adapter.getItem(i) == item) {
                return i;
            }
        }
        return -1;
    }

    private void tapRow(String contentId) {
        Fragment list = current();
        rowView(contentId).findViewById(R.id.rltContent).performClick();
        // The viewer counts as open only when a different fragment holds the placeholder, its view
        // exists and the progress HUD has gone.
        Ui.waitUntil("the viewer", () -> current() != list && current().getView() != null && !main.isShowingProgressHud());
    }

    /** Taps the row, then does Android's part of the stream download and announces its end. */
    private void tapRowAndFinishStream(String contentId) throws IOException {
        Fragment list = current();
        rowView(contentId).findViewById(R.id.rltContent).performClick();
        // The app keeps the id of the DownloadManager request it enqueued; that id finds the
        // request in the shadow manager.
        long id = new ContentStreamPreferences(main).getStreamDownloadId();
        DownloadManager manager = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(id));
        // Stands in for the system download by writing the backend file to the destination the app
        // requested.
        Files.write(new File(request.getDestination().getPath()).toPath(), Backend.fetch(request.getUri().toString()));
        // The status is set before the broadcast, so the request already reads as successful when
        // the completion arrives.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        Ui.waitUntil("the viewer", () -> current() != list && current().getView() != null && !main.isShowingProgressHud());
    }

    private Fragment current() {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder);
    }

    private static TracksContentFragment page(TracksFragment tracks, ViewPager pager, int position) {
        // Pager pages are looked up in the tracks fragment's child manager, by a tag built from
        // the pager id and the position; the wait covers pages the pager creates later, such as
        // page 1 after setCurrentItem.
        Ui.waitUntil("track page " + position, () -> tracks.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":" + position) != null);
        return (TracksContentFragment) tracks.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":" + position);
    }

    /** Android creates the page's surface; the player prepares and its controller shows. */
    private static ViewGroup readyPlayer(TracksContentFragment page) {
        ViewGroup player = (ViewGroup) page.getView().findViewById(R.id.videoSurfaceContainer);
        createSurface((SurfaceView) page.getView().findViewById(R.id.videoSurface));
        // The play/pause control appearing shows that the player prepared and its controller is
        // attached.
        Ui.waitUntil("the controller", () -> button(player, R.string.core_video_play_pause) != null);
        return player;
    }

    private static void createSurface(SurfaceView surface) {
        // Iterates over a copy, so a callback that adds or removes callbacks does not disturb the
        // loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(surface).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(surface.getHolder());
        }
    }

    private static View button(View root, int description) {
        ArrayList<View> found = new ArrayList<>();
        // Controls are found by content description taken from the string resource, not by id; the
        // first match is used and null means none is shown yet.
        root.findViewsWithText(found, root.getContext().getString(description), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.isEmpty() ? null : found.get(0);
    }


    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Copies the stream in 8192-byte chunks until read stops returning a positive count.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** PdfRenderer's engine is native: this one reads the opened file as a PDF and counts its pages. */
    @Implements(PdfRenderer.class)
    public static class ShadowPdfRenderer {
        private int pages;

        @Implementation
        protected void __constructor__(ParcelFileDescriptor descriptor) throws IOException {
            // ISO-8859-1 maps each byte to one char, so binary PDF content decodes without error
            // and markers can be searched as text.
            String text = new String(readAll(new FileInputStream(descriptor.getFileDescriptor())), StandardCharsets.ISO_8859_1);
            if (!text.startsWith("%PDF")) {
                throw new IOException("not a PDF");
            }
            // Splitting with limit -1 keeps trailing pieces, so pieces minus one equals the number
            // of markers. Two "/Type /Page " markers give 3 pieces, that is 2 pages. The trailing
            // space keeps "/Type /Pages" from matching.
            pages = text.split("/Type /Page ", -1).length - 1;
        }

        @Implementation
        protected void close() {
        }

        @Implementation
        protected int getPageCount() {
            return pages;
        }

        @Implementation
        protected PdfRenderer.Page openPage(int index) {
            // Pages are built by reflection with a null renderer; ShadowPdfPage's constructor
            // ignores both arguments.
            return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                    ReflectionHelpers.ClassParameter.from(PdfRenderer.class, null),
                    ReflectionHelpers.ClassParameter.from(int.class, index));
        }
    }

    /** An A4 page that draws nothing. */
    @Implements(PdfRenderer.Page.class)
    public static class ShadowPdfPage {
        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
        }

        @Implementation
        protected int getWidth() {
            return 595;
        }

        @Implementation
        protected int getHeight() {
            return 842;
        }

        @Implementation
        protected void render(Bitmap destination, Rect clip, Matrix transform, int renderMode) {
        }

        @Implementation
        protected void close() {
        }
    }
}
