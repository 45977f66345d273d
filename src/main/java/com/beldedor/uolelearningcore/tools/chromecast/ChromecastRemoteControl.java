/*
 * Wraps a RemoteMediaPlayer and its GoogleApiClient as player controls. It can play, pause, stop,
 * seek, skip by a fifth of the stream, report state and times as mm:ss text, and open a volume
 * dialog. Each call goes straight to the player or to the Cast API using the two objects given to
 * the constructor, so both must belong to the same connected session.
 */
package com.beldedor.uolelearningcore.tools.chromecast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.SeekBar;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.common.api.GoogleApiClient;
import com.beldedor.uolelearningcore.R;

import java.util.concurrent.TimeUnit;

/**
 * Similar ao MediaController
 */
public class ChromecastRemoteControl {

    private static final String TAG = "ChromecastRemoteControl";
    private GoogleApiClient mApiClient;
    private RemoteMediaPlayer remoteMediaPlayer;
    private Context mContext;


    public ChromecastRemoteControl(Context context, RemoteMediaPlayer remoteMediaPlayer, GoogleApiClient googleApiClient) {
        this.remoteMediaPlayer = remoteMediaPlayer;
        this.mApiClient = googleApiClient;
        this.mContext = context;
    }

    public void play() {
        remoteMediaPlayer.play(mApiClient);
    }

    public void pause() {
        remoteMediaPlayer.pause(mApiClient);
    }

    /**
     * Unlike play and pause, failures here are caught and only logged.
     */
    public void stop() {
        try {
            remoteMediaPlayer.stop(mApiClient);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }


    /**
     * Steps back 20% of the duration and stops at 0; integer division first drops the duration's
     * last two digits. For example, duration 600000 and elapsed 50000 give 50000 - 120000, which
     * is clamped to 0.
     */
    public void rewind() {
        seekTo((long) Math.max((double) getTimeElapsed() - getDuration() / 100L * 20L, 0.0));
    }

    public void forward() {
        // Steps ahead by the same 20% but not past the end. For example, duration 600000 and
        // elapsed 500000 give min(620000, 600000) = 600000.
        seekTo((long) Math.min((double) (getDuration() / 100L * 20L) + getTimeElapsed(), getDuration()));
    }

    public void seekTo(long positionMs) {
        remoteMediaPlayer.seek(mApiClient, positionMs);
    }

    public boolean isPlaying() {
        return remoteMediaPlayer.getMediaStatus().getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING;
    }

    /**
     * True for any idle player state, not only the end of the stream.
     */
    public boolean isFinished() {
        return remoteMediaPlayer.getMediaStatus().getPlayerState() == MediaStatus.PLAYER_STATE_IDLE;
    }


    public long getDuration() {
        return remoteMediaPlayer.getStreamDuration();
    }

    public String getViewFormatDuration() {
        return convertMillisToMinutes(getDuration());
    }

    public String getViewFormatTimeElapsed() {
        return convertMillisToMinutes(getTimeElapsed());
    }

    public long getTimeElapsed() {
        return remoteMediaPlayer.getApproximateStreamPosition();
    }

    private String convertMillisToMinutes(long millis) {
        // Minutes first, then the seconds left over. For example, 125000 ms gives 2 and 125 - 120
        // = 5, so "02:05". Minutes never wrap into hours, so 100 minutes print as "100:00".
        return String.format("%02d:%02d", new Object[]{Long.valueOf(TimeUnit.MILLISECONDS.toMinutes(millis)), Long.valueOf(TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)))});
    }

    public void volume() {
        showVolumeDialog();
    }

    private void showVolumeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // Casts the context to Activity, so this dialog needs the constructor to get an Activity
        // context.
        View view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.volume_chromecast_dialog, null);
        builder.setView(view);
        SeekBar seekBar = (SeekBar) view.findViewById(R.id.skb_volume_ctrl);
        seekBar.setMax(100);
        // Cast volume runs from 0.0 to 1.0 and the bar from 0 to 100; for example, 0.75 shows as
        // 75.
        seekBar.setProgress((int) (Cast.CastApi.getVolume(mApiClient) * 100.0));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    // Only changes made while a finger is on the bar (tag 1) reach the receiver.
                    // The first setProgress above runs while the tag is null, so it sends nothing.
                    // Errors from setVolume are ignored.
                    if (seekBar.getTag() != null && ((Integer) seekBar.getTag()).intValue() == 1) {
                        Cast.CastApi.setVolume(mApiClient, progress / 100.0);
                        return;
                    }
                    return;
                } catch (Exception e) {
                    return;
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                seekBar.setTag(Integer.valueOf(1));
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                seekBar.setTag(Integer.valueOf(0));
            }
        });
        AlertDialog dialog = builder.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }
}
