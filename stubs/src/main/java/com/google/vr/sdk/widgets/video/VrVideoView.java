// Stand-in for the Google VR SDK's VrVideoView (360 video renderer): plays the video with
// android.media.MediaPlayer without drawing it, and reports load success or error, a new frame about
// every 100 ms while playing, completion and taps to its listener on the main thread.
package com.google.vr.sdk.widgets.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class VrVideoView extends FrameLayout {

    private static final long FRAME_INTERVAL_MS = 100;

    public static class Options {
        public static final int TYPE_MONO = 1;

        public int inputFormat;
        public int inputType;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private VrVideoEventListener listener = new VrVideoEventListener();
    private MediaPlayer player;
    private boolean prepared;
    private boolean playWhenReady = true;
    private boolean rendering = true;
    private volatile long duration;
    private volatile long position;
    private volatile int displayMode = 1;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (player != null && prepared && rendering && player.isPlaying()) {
                position = player.getCurrentPosition();
                listener.onNewFrame();
                handler.postDelayed(this, FRAME_INTERVAL_MS);
            }
        }
    };

    public VrVideoView(Context context) {
        super(context);
        setClickable(true);
    }

    public VrVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setEventListener(VrVideoEventListener listener) {
        this.listener = listener;
    }

    /** May be called from any thread; a missing local file throws, other failures reach onLoadError. */
    public void loadVideo(final Uri uri, Options options) throws IOException {
        if ("file".equals(uri.getScheme()) && !new File(uri.getPath()).exists()) {
            throw new FileNotFoundException(uri.getPath());
        }
        // The options are ignored here, while the SDK uses inputType to render the video as mono
        // or as stereo.
        handler.post(() -> startPlayer(uri));
    }

    private void startPlayer(Uri uri) {
        releasePlayer();
        final MediaPlayer mediaPlayer = new MediaPlayer();
        player = mediaPlayer;
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            duration = mp.getDuration();
            if (position > 0) {
                mp.seekTo((int) position);
            }
            listener.onLoadSuccess();
            if (playWhenReady) {
                play();
            }
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            position = duration;
            listener.onCompletion();
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            releasePlayer();
            listener.onLoadError("MediaPlayer error " + what + "/" + extra);
            return true;
        });
        try {
            mediaPlayer.setDataSource(getContext(), uri);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            releasePlayer();
            listener.onLoadError(String.valueOf(e.getMessage()));
        }
    }

    private void play() {
        if (player != null && prepared && !player.isPlaying()) {
            player.start();
            handler.removeCallbacks(frame);
            handler.post(frame);
        }
    }

    public void playVideo() {
        playWhenReady = true;
        play();
    }

    public void pauseVideo() {
        playWhenReady = false;
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
            position = player.getCurrentPosition();
        }
    }

    public void seekTo(long to) {
        position = to;
        if (player != null && prepared) {
            player.seekTo((int) to);
        }
    }

    public long getDuration() {
        return duration;
    }

    public long getCurrentPosition() {
        return position;
    }

    public void setDisplayMode(int mode) {
        // The mode is only stored for getDisplayMode, while the SDK switches the view between
        // embedded, fullscreen mono and fullscreen stereo.
        displayMode = mode;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    /** The stand-in draws no info button, so there is nothing to switch. */
    public void setInfoButtonEnabled(boolean enabled) {
    }

    /** Rendering stops with the screen, and the video pauses with it. */
    public void pauseRendering() {
        rendering = false;
        pauseVideo();
    }

    public void resumeRendering() {
        rendering = true;
        handler.post(frame);
    }

    public void shutdown() {
        releasePlayer();
    }

    @Override
    public boolean performClick() {
        super.performClick();
        listener.onClick();
        return true;
    }

    private void releasePlayer() {
        handler.removeCallbacks(frame);
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }
}
