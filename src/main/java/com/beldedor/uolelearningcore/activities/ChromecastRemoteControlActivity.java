/*
 * Remote-control screen for a video being cast. It builds the video from intent extras, takes the
 * shared cast control from the MediaRouterCallback singleton, and wires the buttons and a 0 to
 * 1000 seek bar to it. A Timer polls playback every 500 ms and updates the elapsed time and
 * progress on the UI thread. Leaving, whether by back, a lost connection or the end of playback,
 * cancels the timer, stops playback and returns RESULT_OK with a finished flag.
 */
package com.beldedor.uolelearningcore.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.tools.chromecast.ChromecastRemoteControl;
import com.beldedor.uolelearningcore.tools.chromecast.MediaRouterCallback;
import com.beldedor.uolelearningcore.tools.chromecast.vo.ChromecastVideo;
import com.beldedor.uolelearningcore.tools.glide.bitmap.Transformator;
import com.beldedor.uolelearningcore.tools.media.VideoAspectRatio;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class ChromecastRemoteControlActivity extends ActionBarActivity {

    private static final String TAG = ChromecastRemoteControlActivity.class.getSimpleName();

    private ImageView imgThumbnail;
    private Button btnPlayPause;
    private Button btnForward;
    private Button btnRewind;
    private Button btnVolume;
    private SeekBar videoProgress;
    private TextView txtVideoTitle;
    private TextView txtVideoCurrentTime;
    private TextView txtVideoDuration;

    /**
     * Static, so it is shared by every instance; it is assigned in initChromecast and read in
     * onResume.
     */
    private static MediaRouterCallback mediaRouterCallback;
    private ChromecastRemoteControl remoteControl;
    private ChromecastVideo chromecastVideo;
    /**
     * Set only by the progress observer when playback reports it has finished, and returned to the
     * caller as bool_is_finished.
     */
    private boolean isFinished;

    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chromecast_remote);

        adjustOrientation();


        imgThumbnail = (ImageView) findViewById(R.id.imgVideoThumbnail);
        videoProgress = (SeekBar) findViewById(R.id.skb_video_progress);
        btnPlayPause = (Button) findViewById(R.id.pause);
        txtVideoTitle = (TextView) findViewById(R.id.videoTitle);
        txtVideoCurrentTime = (TextView) findViewById(R.id.time_current);
        txtVideoDuration = (TextView) findViewById(R.id.time);
        btnForward = (Button) findViewById(R.id.ffwd);
        btnRewind = (Button) findViewById(R.id.rew);
        // The views above must be found first, because initChromecast ends by setting the
        // play/pause background. It must also run before setThumbnailSize and the title and
        // duration text, which read chromecastVideo and remoteControl.
        initChromecast();

        setThumbnailSize();

        txtVideoTitle.setText(chromecastVideo.getTitle());
        txtVideoDuration.setText(remoteControl.getViewFormatDuration());

        // Progress is kept in thousandths of the duration, whatever units the duration uses.
        videoProgress.setMax(1000);

        initObservers();
        videoProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean touchedByUser) {
                // Tag 1 marks a drag by the user; only then the playback is moved
                if (seekBar.getTag() != null && (Integer) seekBar.getTag() == 1) {
                    // Maps the bar back to a position: for example, duration 120000 and progress
                    // 250 give 120000 * 250 / 1000 = 30000.
                    remoteControl.seekTo(remoteControl.getDuration() * progress / 1000L);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar pSeekBar) {
                // Marks a user drag so that onProgressChanged seeks, while setProgress calls from
                // the observer leave the tag as it is.
                pSeekBar.setTag(1);
            }

            @Override
            public void onStopTrackingTouch(SeekBar pSeekBar) {
                pSeekBar.setTag(0);
            }
        });

    }

    private void initObservers() {
        timer = new Timer();
        // Runs with no initial delay and then every 500 ms, and the TimerTask runs on the timer's
        // own thread.
        timer.scheduleAtFixedRate(new ChromecastVideoProgressObserver(), 0, 500);
    }

    private void initChromecast() {
        Intent intent = getIntent();

        chromecastVideo =
                new ChromecastVideo(
                        intent.getStringExtra("chr_video_title"),
                        intent.getStringExtra("chr_video_url"),
                        intent.getBooleanExtra("chr_bool_video_streaming", true)
                );
        // Streaming defaults to true when its extra is absent, and this flag later decides whether
        // the thumb is loaded as a URL string or as a local file.
        chromecastVideo.setThumb(intent.getStringExtra("chr_thumb_url"));

        mediaRouterCallback = MediaRouterCallback.getInstance();

        remoteControl = mediaRouterCallback.getChromecastRemoteControl(this);

        updateDrawablePlayPause();

    }

    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the cast session is gone, leaves through onBackPressed, which cancels the timer,
        // stops playback and returns a result.
        if (!mediaRouterCallback.isConnected()) {
            onBackPressed();
        }
    }

    private void updateDrawablePlayPause() {
        if (remoteControl.isPlaying()) {
            btnPlayPause.setBackground(getResources().getDrawable(R.drawable.ic_chromecast_play));
        } else {
            btnPlayPause.setBackground(getResources().getDrawable(R.drawable.ic_chromecast_pause));
        }
    }

    /**
     * Toggles based on the state the control reports, then refreshes the button drawable from the
     * new state.
     */
    public void playPause(View view) {
        if (remoteControl.isPlaying()) {
            remoteControl.pause();
        } else {
            remoteControl.play();
        }
        updateDrawablePlayPause();
    }

    public void forward(View view) {
        remoteControl.forward();
    }

    public void rewind(View view) {
        remoteControl.rewind();
    }

    public void volume(View view) {
        remoteControl.volume();
    }

    public void setThumbnailSize() {
        imgThumbnail.getLayoutParams().height = VideoAspectRatio.getProportionalHeight(getWindowManager().getDefaultDisplay().getWidth(), VideoAspectRatio.AspectRatio.AR_16_9);

        Glide
                .with(this)
                .load(this.chromecastVideo.isStreaming() ? this.chromecastVideo.getThumb() : new File(this.chromecastVideo.getThumb()))
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .transform(new Transformator(getApplicationContext()).getScale(String.valueOf(this.chromecastVideo.getTitle()), (int) getResources().getDimension(R.dimen.subcategory_item_height)))
                .into(imgThumbnail);
    }

    @Override
    public void onBackPressed() {
        // The poller is cancelled first so that no later tick runs once playback is stopped and
        // the activity finishes.
        timer.cancel();
        stop();
        Intent intent = new Intent();
        intent.putExtra("bool_is_finished", isFinished);
        setResult(RESULT_OK, intent);
        finish();
    }


    private void adjustOrientation() {
        if (isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private boolean isTablet() {
        return getString(R.string.header_device_family).equals("tablet");
    }

    private void stop() {
        remoteControl.stop();
    }


    class ChromecastVideoProgressObserver extends TimerTask {

        @Override
        public void run() {

            // Views may only be touched on the UI thread, so each tick posts its work there.
            runOnUiThread(() -> {
                // A tick posted before onBackPressed stopped the media (duration 0) is dropped.
                if (isFinishing()) {
                    return;
                }
                txtVideoCurrentTime.setText(remoteControl.getViewFormatTimeElapsed());
                // Guards the division while the duration is 0; for example, elapsed 30000 of
                // 120000 sets progress to 250.
                if (remoteControl.getDuration() > 0) {
                    long progress = 1000 * remoteControl.getTimeElapsed() / remoteControl.getDuration();
                    videoProgress.setProgress((int) progress);
                }

                // The end of playback closes the screen the same way back does, but reports
                // isFinished as true.
                if (remoteControl.isFinished()) {
                    isFinished = true;
                    onBackPressed();
                }
            });

        }
    }


}
