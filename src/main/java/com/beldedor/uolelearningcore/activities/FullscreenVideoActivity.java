/*
 * Runs a MediaPlayer through its states across the activity lifecycle: onCreate sets the data
 * source, surfaceCreated calls prepareAsync while the player is not yet prepared, and onPrepared
 * sets up the controller and cast objects, restores position and mute state and starts playback.
 * onPause saves the position and whether it was playing, and a later surfaceCreated reattaches the
 * display and resumes if it was. The isPrepared flag guards player calls made before preparation,
 * and the activity itself is the MediaPlayerControl that VideoControllerView drives.
 */
package com.beldedor.uolelearningcore.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.beldedor.uolelearningcore.tools.chromecast.ApplicationCastManager;
import com.beldedor.uolelearningcore.tools.chromecast.MediaRouterCallback;
import com.beldedor.uolelearningcore.tools.chromecast.vo.ChromecastVideo;
import com.beldedor.uolelearningcore.tools.media.VideoAspectRatio;
import com.beldedor.uolelearningcore.tools.media.VideoControllerView;

/**
 * Plays one video track in landscape fullscreen, started for result by TracksContentFragment. It
 * resumes from the given position and mute state and, on leaving (Back or the fullscreen button),
 * returns RESULT_OK with the position, the page, whether it was playing, the mute state and
 * whether the track was watched to its last 10 s. A tap on the video while a cast device is
 * connected sends the video (the chr_ extras) to it instead and opens ChromecastRemoteControlActivity
 * with the same extras; its end of playback on the device counts as watched.
 */
public class FullscreenVideoActivity extends Activity implements SurfaceHolder.Callback,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, VideoControllerView.MediaPlayerControl {

    private static final String TAG = "FullscreenVideoActivity";
    /**
     * Milliseconds before the end from which a track counts as watched.
     */
    private static final int CONCLUSION_MARGIN = 10000;
    private static final int REMOTE_CONTROL_REQUEST_CODE = 20;

    private FrameLayout container;
    private SurfaceView videoSurface;
    private MediaPlayer player;
    private VideoControllerView videoController;
    private ApplicationCastManager castManager;
    private MediaRouterCallback mediaRouterCallback;
    private VideoAspectRatio videoAspectRatio = new VideoAspectRatio();

    /**
     * Playback position in ms: starts from the video_progress extra, is updated on pause, on a
     * seek and on leaving, and is applied by onPrepared.
     */
    private int videoProgress;
    private boolean isMute;
    private boolean isPrepared;
    private boolean isConcluded;
    /**
     * True at start so the first preparation begins playing; onPause replaces it with whether the
     * player was playing.
     */
    private boolean resumePlaying = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView below, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        videoProgress = getIntent().getIntExtra("video_progress", 0);
        isMute = getIntent().getBooleanExtra("is_mute", false);

        container = new FrameLayout(this);
        container.setBackgroundColor(Color.BLACK);
        videoSurface = new SurfaceView(this);
        container.addView(videoSurface, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setContentView(container);

        videoController = new VideoControllerView(this);
        container.setOnClickListener(v -> {
            // castManager is created only in onPrepared, so a tap before preparation never casts.
            if (castManager != null && castManager.isConnected()) {
                pause();
                // Local playback is paused first; the remote control screen opens only if the cast
                // device accepted the video, and it gets every extra this activity received.
                mediaRouterCallback.startVideo(result -> {
                    if (result.getStatus().isSuccess()) {
                        startActivityForResult(new Intent(this, ChromecastRemoteControlActivity.class)
                                .putExtras(getIntent()), REMOTE_CONTROL_REQUEST_CODE);
                    }
                });
            } else if (isPrepared) {
                videoController.show();
            }
        });

        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        try {
            // A null or unusable video_uri is only logged; the player then has no source, and the
            // prepareAsync call in surfaceCreated fails and is logged there.
            player.setDataSource(this, Uri.parse(getIntent().getStringExtra("video_uri")));
        } catch (Exception e) {
            Log.e(TAG, "Could not open the video: " + e.getMessage());
        }
        videoSurface.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        // Paired with the decrement in onPause, so each visible period adds and removes one count.
        ApplicationCastManager.increment();
        super.onResume();
    }

    @Override
    protected void onPause() {
        ApplicationCastManager.decrement();
        if (isPrepared) {
            // Both values are read before pause(), since afterwards isPlaying would be false and
            // the video would not resume when the surface returns.
            resumePlaying = player.isPlaying();
            videoProgress = player.getCurrentPosition();
            pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        videoController.hide();
        if (mediaRouterCallback != null) {
            mediaRouterCallback.removeCallBack();
        }
        if (castManager != null) {
            castManager.release();
        }
        if (player != null) {
            player.release();
            // Nulling the player makes a late surfaceCreated return early.
            player = null;
        }
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (player == null) {
            return;
        }
        // The display is reattached each time the surface is created, including after returning
        // from the background.
        player.setDisplay(holder);
        if (!isPrepared) {
            try {
                // Preparation finishes asynchronously in onPrepared.
                player.prepareAsync();
            } catch (IllegalStateException e) {
                Log.e(TAG, "Could not prepare the video: " + e.getMessage());
            }
        } else if (resumePlaying) {
            start();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        isPrepared = true;
        videoController.setMediaPlayer(this);
        videoController.setAnchorView(container);
        castManager = new ApplicationCastManager(this, videoController.getMediaRouteButton(), null);
        mediaRouterCallback = new MediaRouterCallback(this, videoController.getMediaRouteButton());
        mediaRouterCallback.setMedia(buildChromecastVideo());
        mediaRouterCallback.startMediaRouterDiscovery();

        videoAspectRatio.resizeVideo(player, videoSurface);
        // Restores the position from the intent or from the last pause; the mute state is applied
        // through mute and sound so the player volume matches the flag.
        player.seekTo(videoProgress);
        if (isMute) {
            mute();
        } else {
            sound();
        }
        if (resumePlaying) {
            start();
        }
        videoController.show();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Completion alone marks the track watched; updatePausePlay refreshes the button now that
        // playback stopped.
        isConcluded = true;
        videoController.updatePausePlay();
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a finished remote session closes this screen; any other result leaves local
        // playback paused here.
        if (requestCode == REMOTE_CONTROL_REQUEST_CODE && resultCode == RESULT_OK
                && data.getBooleanExtra("bool_is_finished", false)) {
            isConcluded = true;
            finishWithResult();
        }
    }

    /**
     * Same rule as the track page: the last 10 s count as watched.
     */
    private void finishWithResult() {
        Intent data = new Intent();
        if (isPrepared) {
            videoProgress = player.getCurrentPosition();
            // Example: duration 300000 ms and position 291000 ms give 291000 >= 290000, so
            // watched; a flag already set stays set.
            isConcluded = isConcluded || videoProgress >= player.getDuration() - CONCLUSION_MARGIN;
            // is_playing is left out when the player never got prepared.
            data.putExtra("is_playing", player.isPlaying());
        }
        data.putExtra("video_progress", videoProgress);
        // Echoes the caller's page back, or -1 when it sent none.
        data.putExtra("current_page", getIntent().getIntExtra("current_page", -1));
        data.putExtra("is_mute", isMute);
        data.putExtra("is_concluded", isConcluded);
        setResult(RESULT_OK, data);
        finish();
    }

    private ChromecastVideo buildChromecastVideo() {
        ChromecastVideo video = new ChromecastVideo();
        // Missing chr_ strings become null and streaming defaults to false.
        video.setTitle(getIntent().getStringExtra("chr_video_title"));
        video.setUrl(getIntent().getStringExtra("chr_video_url"));
        video.setIsStreaming(getIntent().getBooleanExtra("chr_bool_video_streaming", false));
        video.setThumb(getIntent().getStringExtra("chr_thumb_url"));
        return video;
    }

    @Override
    public void start() {
        // Calls before preparation are ignored; onPrepared starts playback itself when
        // resumePlaying is set.
        if (isPrepared) {
            player.start();
            videoController.updatePausePlay();
        }
    }

    @Override
    public void pause() {
        if (isPrepared && player.isPlaying()) {
            player.pause();
        }
        // The button is refreshed even when nothing was playing.
        videoController.updatePausePlay();
    }

    @Override
    public int getDuration() {
        // Returns 0 before preparation so the controller never queries an unprepared player.
        return isPrepared ? player.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return isPrepared ? player.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int position) {
        // The position is stored even before preparation, so onPrepared's seekTo applies it.
        videoProgress = position;
        if (isPrepared) {
            player.seekTo(position);
        }
    }

    @Override
    public boolean isPlaying() {
        return isPrepared && player.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        // Always reports no buffered progress.
        return 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public void toggleFullScreen() {
        // Leaving fullscreen ends this screen with the same result as Back.
        finishWithResult();
    }

    @Override
    public void mute() {
        // Silences both channels; isMute is then returned in the result as is_mute.
        player.setVolume(0, 0);
        isMute = true;
    }

    @Override
    public boolean isMute() {
        return isMute;
    }

    @Override
    public void sound() {
        // Same unmuted volume as the track page.
        player.setVolume(0.8f, 0.8f);
        isMute = false;
    }
}
