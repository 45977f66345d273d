/*
 * Drives the app through Robolectric from login to the tracks screen, casts the second track page,
 * and checks that the backend records content 101 as concluded for UID only after playback ends on
 * the device. setUp resets the backend, registers media info for both track files, logs in, opens
 * the menu item and keeps the tracks fragment and its pager. Each test prepares a page's player
 * with readyPlayer and connects through the MediaRouteButton; the second test also goes through
 * fullscreen and the remote control activity and passes each activity result back up by hand. Time
 * moves only through main-looper idleFor calls and Ui.waitUntil polling.
 */
package com.beldedor.uolelearningcore.tools.chromecast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.MediaRouteButton;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.activities.ChromecastRemoteControlActivity;
import com.beldedor.uolelearningcore.activities.FullscreenVideoActivity;
import com.beldedor.uolelearningcore.activities.MainSmartphoneActivity;
import com.beldedor.uolelearningcore.fragments.TracksContentFragment;
import com.beldedor.uolelearningcore.fragments.TracksFragment;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;

import testsupport.Backend;
import testsupport.Flows;
import testsupport.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Ui.find;

/** The welcome video (content 101, two tracks) cast from its controller to the stand-in Cast device. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ChromecastTest.ShadowPlayServices.class, instrumentedPackages = "com.google.android.gms.common")
public class ChromecastTest {

    /**
     * Base of the media keys registered in setUp; they only apply if the app sets exactly these
     * URLs as the player's data source.
     */
    private static final String FILES = "http://localhost:18080/files/";
    /**
     * Backend user id whose conclusions both tests read.
     */
    private static final String UID = "1001";

    /**
     * main, tracks and pager are set again by setUp before each test and read by the helpers
     * below.
     */
    private MainSmartphoneActivity main;
    private TracksFragment tracks;
    private ViewPager pager;

    @Before
    public void setUp() {
        // Reset first so conclusions from an earlier test cannot satisfy the isEmpty and contains
        // checks.
        Backend.get().reset();
        // 60000 ms duration and a preparation delay of 0; the 60 s length is what the remote
        // control shows as "01:00".
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FILES + "historia.mp4"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FILES + "valores.mp4"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        main = Flows.loginAs(Flows.STUDENT, Flows.PASSWORD, MainSmartphoneActivity.class);
        Flows.tapMenu(main, "Boas-vindas");
        // The view must exist as well, because the next lines look up the pager in it.
        Ui.waitUntil("the video", () -> current() instanceof TracksFragment && current().getView() != null);
        tracks = (TracksFragment) current();
        pager = (ViewPager) tracks.getView().findViewById(R.id.pagerTracks);
    }

    @Test
    public void castButtonConnectsAndTheLastTrackPlayedToItsEndOnTheDeviceConcludes() {
        // Index 1 is the page this test treats as the last track.
        pager.setCurrentItem(1);
        TracksContentFragment last = page(1);
        ViewGroup player = readyPlayer(last);
        MediaRouteButton cast = find(player, MediaRouteButton.class);
        // Clicks again on every poll until the cast manager reports a connection; if performClick
        // returns false, isConnected is not checked on that pass.
        Ui.waitUntil("the cast button to connect", () -> cast.performClick() && VideoCastManager.getInstance().isConnected());

        // A click on the player while connected sends the track to the device and shows a dialog
        // until it has loaded there.
        player.performClick();
        Dialog syncing = ShadowDialog.getLatestDialog();
        assertTrue(syncing.isShowing());
        Ui.waitUntil("the track loaded on the device", () -> !syncing.isShowing());
        // Local playback must have stopped once the track moved to the device.
        assertFalse(last.isPlaying());
        // Loading on the device alone must not conclude anything.
        assertTrue(Backend.get().getConclusions(UID).isEmpty());

        // Moves the main looper's clock on by 52 s so that playback of the 60 s track on the
        // device can reach its end; waitUntil then waits for the report to reach the backend.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(52));
        Ui.waitUntil("the conclusion", () -> Backend.get().getConclusions(UID).contains("101"));
    }

    @Test
    public void remoteControlDrivesTheDeviceAndItsEndConcludesTheContent() {
        pager.setCurrentItem(1);
        ViewGroup player = readyPlayer(page(1));
        button(player, R.string.core_video_fullscreen).performClick();
        // Robolectric only records the started intent, so the test builds the fullscreen activity
        // from it.
        Intent fullscreen = shadowOf(main).getNextStartedActivity();
        FullscreenVideoActivity full = Robolectric.buildActivity(FullscreenVideoActivity.class, fullscreen).setup().get();
        View decor = full.getWindow().getDecorView();
        SurfaceView surface = find(decor, SurfaceView.class);
        // Fullscreen has its own surface, which also has to be created by hand before it plays.
        createSurface(surface);
        Ui.waitUntil("fullscreen playing", full::isPlaying);
        find(decor, MediaRouteButton.class).performClick();

        ((View) surface.getParent()).performClick();
        Ui.waitUntil("the remote control", () -> shadowOf(full).peekNextStartedActivity() != null);
        assertFalse(full.isPlaying());
        Intent remoteIntent = shadowOf(full).getNextStartedActivity();
        ChromecastRemoteControlActivity remote = Robolectric.buildActivity(ChromecastRemoteControlActivity.class, remoteIntent).setup().get();
        TextView elapsed = (TextView) remote.findViewById(R.id.time_current);
        assertEquals("01:00", ((TextView) remote.findViewById(R.id.time)).getText().toString());
        // Playing 5 s moves the clock from 00:00 to 00:05.
        advance(5, elapsed, "00:05");

        // Pause, then 5 s pass without moving the clock: the next reading after fast-forward is
        // 00:17, which is 00:05 plus a 12 s jump.
        remote.findViewById(R.id.pause).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        remote.findViewById(R.id.ffwd).performClick();
        advance(0, elapsed, "00:17");
        // Rewind takes the same 12 s off: 00:17 back to 00:05.
        remote.findViewById(R.id.rew).performClick();
        advance(0, elapsed, "00:05");
        // The pause button toggles, so playback resumes and 5 s later the clock reads 00:10.
        remote.findViewById(R.id.pause).performClick();
        advance(5, elapsed, "00:10");

        button(remote.getWindow().getDecorView(), R.string.volume).performClick();
        SeekBar volume = (SeekBar) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.skb_volume_ctrl);
        // setProgress does not fire the start and stop tracking callbacks, so the test calls them
        // itself around the change.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(volume).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(volume);
        volume.setProgress(40);
        drag.onStopTrackingTouch(volume);
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        button(remote.getWindow().getDecorView(), R.string.volume).performClick();
        // The reopened dialog shows 40, so the volume set by the drag is kept between dialogs.
        assertEquals(40, ((SeekBar) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.skb_volume_ctrl)).getProgress());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // 50 more seconds from 00:10 reaches the 60 s end of the track.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        Ui.waitUntil("the remote control to close at the end", remote::isFinishing);
        // Lets about 1.2 s of wall-clock time pass so that updates still queued by the finished
        // remote control run before the next check.
        long quiet = System.currentTimeMillis() + 1200;
        Ui.waitUntil("the closed remote control's next ticks", () -> System.currentTimeMillis() > quiet);
        assertTrue(Backend.get().getConclusions(UID).isEmpty());
        // Robolectric does not deliver activity results, so each result is handed on by hand:
        // first to fullscreen, which finishes on it.
        shadowOf(full).receiveResult(remoteIntent, shadowOf(remote).getResultCode(), shadowOf(remote).getResultIntent());
        assertTrue(full.isFinishing());
        // Only after main receives fullscreen's RESULT_OK is the conclusion expected at the
        // backend.
        shadowOf(main).receiveResult(fullscreen, Activity.RESULT_OK, shadowOf(full).getResultIntent());
        Ui.waitUntil("the conclusion", () -> Backend.get().getConclusions(UID).contains("101"));
    }

    /** The device has Google Play services, installed and up to date (GoogleApiClient checks it before connecting). */
    @Implements(className = "com.google.android.gms.common.zzc")
    public static class ShadowPlayServices {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    // ---- driving the screens ----

    private Fragment current() {
        // Null until the menu tap has put a fragment in the placeholder.
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder);
    }

    private TracksContentFragment page(int position) {
        // The tag FragmentPagerAdapter gives its pages: for a pager id of 42 and position 1 it is
        // "android:switcher:42:1".
        String tag = "android:switcher:" + pager.getId() + ":" + position;
        // Pages are added only when the pager lays out, hence the wait.
        Ui.waitUntil("track page " + position, () -> tracks.getChildFragmentManager().findFragmentByTag(tag) != null);
        return (TracksContentFragment) tracks.getChildFragmentManager().findFragmentByTag(tag);
    }

    /** Android creates the page's surface; the player prepares and its controller shows. */
    private static ViewGroup readyPlayer(TracksContentFragment page) {
        // The container whose click starts casting in the first test.
        ViewGroup player = (ViewGroup) page.getView().findViewById(R.id.videoSurfaceContainer);
        createSurface((SurfaceView) page.getView().findViewById(R.id.videoSurface));
        // The controller, with its MediaRouteButton, appears only after the player has prepared
        // the media.
        Ui.waitUntil("the controller", () -> find(player, MediaRouteButton.class) != null);
        return player;
    }

    private static void createSurface(SurfaceView surface) {
        // Robolectric's fake holder does not create surfaces itself, so the test calls
        // surfaceCreated on each callback; iterating a copy keeps a callback that adds or removes
        // callbacks from breaking the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(surface).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(surface.getHolder());
        }
    }

    /** Lets the given seconds pass, then waits for the remote control's clock to show the time. */
    private static void advance(int seconds, TextView elapsed, String shown) {
        // With 0 seconds this only runs tasks already due, then waits for the clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        Ui.waitUntil("the remote control showing " + shown, () -> elapsed.getText().toString().equals(shown));
    }

    private static View button(View root, int text) {
        ArrayList<View> found = new ArrayList<>();
        // Matches the button's text or its content description, whichever it uses.
        root.findViewsWithText(found, root.getContext().getString(text),
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION | View.FIND_VIEWS_WITH_TEXT);
        // Throws IndexOutOfBoundsException when nothing matches, so a missing button fails the
        // test here.
        return found.get(0);
    }
}
