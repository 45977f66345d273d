// Stand-in for Google Cast's RemoteMediaPlayer: plays a MediaInfo on the stand-in device. Loading
// prepares the url with android.media.MediaPlayer only to learn its length; the position then moves
// with elapsed time while playing and the player turns idle at the end.
package com.google.android.gms.cast;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class RemoteMediaPlayer {

    private static final String TAG = "RemoteMediaPlayer";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnStatusUpdatedListener statusListener;
    private OnMetadataUpdatedListener metadataListener;

    private MediaInfo media;
    private long duration;
    private long position;
    private long playingSince;
    private boolean playing;

    public interface OnStatusUpdatedListener {
        void onStatusUpdated();
    }

    public interface OnMetadataUpdatedListener {
        void onMetadataUpdated();
    }

    public interface MediaChannelResult extends Result {
    }

    public String getNamespace() {
        return "urn:x-cast:com.google.cast.media";
    }

    public void setOnStatusUpdatedListener(OnStatusUpdatedListener listener) {
        statusListener = listener;
    }

    public void setOnMetadataUpdatedListener(OnMetadataUpdatedListener listener) {
        metadataListener = listener;
    }

    public PendingResult<MediaChannelResult> load(GoogleApiClient client, final MediaInfo mediaInfo, final boolean autoplay) {
        final PostedResult<MediaChannelResult> pending = new PostedResult<>();
        handler.post(() -> {
            Log.i(TAG, "loading " + mediaInfo);
            MediaPlayer probe = new MediaPlayer();
            probe.setOnPreparedListener(prepared -> {
                long length = prepared.getDuration();
                prepared.release();
                synchronized (RemoteMediaPlayer.this) {
                    media = mediaInfo;
                    duration = Math.max(length, 0);
                    position = 0;
                    playingSince = SystemClock.elapsedRealtime();
                    playing = autoplay;
                }
                pending.setResult(result(CommonStatusCodes.SUCCESS));
                if (metadataListener != null) {
                    metadataListener.onMetadataUpdated();
                }
                statusChanged();
            });
            probe.setOnErrorListener((failed, what, extra) -> {
                failed.release();
                pending.setResult(result(CommonStatusCodes.ERROR));
                return true;
            });
            try {
                probe.setDataSource(mediaInfo.getContentId());
                probe.prepareAsync();
            } catch (Exception e) {
                Log.w(TAG, "cannot load " + mediaInfo.getContentId(), e);
                probe.release();
                pending.setResult(result(CommonStatusCodes.ERROR));
            }
        });
        return pending;
    }

    /**
     * Play, pause, seek and stop take effect locally at once and return nothing. The Cast
     * library's versions send a request through the client and return a PendingResult.
     */
    public void play(GoogleApiClient client) {
        synchronized (this) {
            if (media == null || playing) {
                return;
            }
            playingSince = SystemClock.elapsedRealtime();
            playing = true;
        }
        statusChanged();
    }

    public void pause(GoogleApiClient client) {
        synchronized (this) {
            position = getApproximateStreamPosition();
            playing = false;
        }
        statusChanged();
    }

    public void seek(GoogleApiClient client, long to) {
        synchronized (this) {
            position = Math.max(0, Math.min(to, duration));
            playingSince = SystemClock.elapsedRealtime();
        }
        statusChanged();
    }

    public void stop(GoogleApiClient client) {
        synchronized (this) {
            media = null;
            playing = false;
            position = 0;
            duration = 0;
        }
        statusChanged();
    }

    public synchronized long getStreamDuration() {
        return duration;
    }

    public synchronized long getApproximateStreamPosition() {
        if (!playing) {
            return position;
        }
        return Math.min(duration, position + SystemClock.elapsedRealtime() - playingSince);
    }

    public synchronized MediaStatus getMediaStatus() {
        // With no media loaded this gives an idle status. The Cast library's getMediaStatus gives
        // null until the receiver has sent a status.
        if (media == null || getApproximateStreamPosition() >= duration) {
            return new MediaStatus(MediaStatus.PLAYER_STATE_IDLE);
        }
        return new MediaStatus(playing ? MediaStatus.PLAYER_STATE_PLAYING : MediaStatus.PLAYER_STATE_PAUSED);
    }

    private void statusChanged() {
        if (statusListener != null) {
            handler.post(() -> {
                if (statusListener != null) {
                    statusListener.onStatusUpdated();
                }
            });
        }
    }

    private static MediaChannelResult result(int statusCode) {
        final Status status = new Status(statusCode);
        return () -> status;
    }
}
