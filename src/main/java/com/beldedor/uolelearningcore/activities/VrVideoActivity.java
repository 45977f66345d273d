package com.beldedor.uolelearningcore.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.google.vr.sdk.widgets.video.VrVideoEventListener;
import com.google.vr.sdk.widgets.video.VrVideoView;
import com.beldedor.uolelearningcore.R;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Plays the 360 video named by the KEY_DATA_URL_MEDIA extra. It closes itself with RESULT_OK, and
 * IS_VIDEO_FINISHED tells the caller whether the end was reached.
 */
public class VrVideoActivity extends AppCompatActivity {

    public static final String KEY_DATA_URL_MEDIA =  "key_url_media_vr_360";
    public static final String KEY_DATA_MEDIA_FORMAT =  "key_url_media_format_vr_360";
    public static final String IS_VIDEO_FINISHED =  "key_result_is_video_finished";

    // Status
    public static final int LOAD_VIDEO_STATUS_UNKNOWN = 0;
    public static final int LOAD_VIDEO_STATUS_SUCCESS = 1;
    public static final int LOAD_VIDEO_STATUS_ERROR = 2;

    // Constantes
    private static final String STATE_IS_PAUSED = "isPaused";
    private static final String STATE_PROGRESS_TIME = "progressTime";
    private static final String STATE_VIDEO_DURATION = "videoDuration";
    private static final String TAG = VrVideoActivity.class.getSimpleName();
    public static final int ACTIVITY_RESULT_KEY = 2931;

    // O arquivo de vídeo Uri
    private Uri fileUri;

    // View que reproduz o vídeo 360
    protected VrVideoView videoView;
    private ExecutorService service;
    private Timer timer;

    // status do vídeo
    private int loadVideoStatus = LOAD_VIDEO_STATUS_UNKNOWN;
    private VrVideoView.Options videoOptions = new VrVideoView.Options();

    // Controle de estado do modo de reprodução
    private boolean isPaused = false;
    private long restoredProgressTime = 0;

    // vídeo de chaves de argumentos passados para a atividade como intent extras
    private String mediaPath;
    private int mediaFormat;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vr_video);

        videoView = (VrVideoView) findViewById(R.id.video_view);
        videoView.setEventListener(new ActivityEventListener());

        loadVideoStatus = LOAD_VIDEO_STATUS_UNKNOWN;

        mediaPath = getIntent().getStringExtra(KEY_DATA_URL_MEDIA);
        // If the format extra is missing, 1 is used. handleIntent falls back to this value when
        // "inputFormat" is absent.
        mediaFormat = getIntent().getIntExtra(KEY_DATA_MEDIA_FORMAT, 1);

        // This must come after mediaPath and mediaFormat are read, because the loader task and the
        // option defaults depend on both.
        handleIntent(getIntent());
    }

    private void initObservers() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // The first check runs at once and then every 500 ms on the Timer's own thread, not on the
        // UI thread.
        timer.scheduleAtFixedRate(new VrVideoObserver(), 0, 500);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.i(TAG, this.hashCode() + ".onNewIntent()");

        setIntent(intent);
        if (intent.hasExtra(KEY_DATA_URL_MEDIA)) {
            mediaPath = intent.getStringExtra(KEY_DATA_URL_MEDIA);
        }
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // An "inputFormat" extra takes priority over the KEY_DATA_MEDIA_FORMAT value read in
        // onCreate.
        videoOptions.inputFormat = intent.getIntExtra("inputFormat", mediaFormat);
        videoOptions.inputType = intent.getIntExtra("inputType", VrVideoView.Options.TYPE_MONO);

        if (service != null) {
            service.shutdown(); // Shut down any ongoing video loading to start fresh to the new video.
        }

        this.videoLoaderTask(this.fileUri, this.videoOptions);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putLong(STATE_PROGRESS_TIME, videoView.getCurrentPosition());
        savedInstanceState.putLong(STATE_VIDEO_DURATION, videoView.getDuration());
        savedInstanceState.putBoolean(STATE_IS_PAUSED, isPaused);

        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The restored position is applied in onLoadSuccess, once the reload has finished. The
        // pause flag is restored here.
        restoredProgressTime = savedInstanceState.getLong(STATE_PROGRESS_TIME);

        isPaused = savedInstanceState.getBoolean(STATE_IS_PAUSED);
        if (isPaused) {
            videoView.pauseVideo();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pauseRendering();
        // Leaving the screen marks the video as paused, so the next tap through togglePause plays
        // it again.
        isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.resumeRendering();
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        if (service != null) {
            service.shutdown();
        }
        videoView.shutdown();
        super.onDestroy();
    }

    private void configureVideoView() {
        // The observer closes the activity as soon as the view reports display mode 1, so this
        // mode must differ from 1.
        videoView.setDisplayMode(2);
        videoView.setInfoButtonEnabled(false);

        // Observers start only after a successful load, so the end and display-mode checks never
        // run against an unloaded video.
        initObservers();
    }

    private void finishActivity(){
        // Closing without reaching the end reports IS_VIDEO_FINISHED as false.
        finishActivity(false);
    }

    private void finishActivity(boolean finished){
        // use Activity.setResult() to send some data back to the launching activity
        Intent videoFinishedResult = new Intent();

        videoFinishedResult.putExtra(IS_VIDEO_FINISHED, finished);
        // RESULT_OK is sent in both cases; only the IS_VIDEO_FINISHED extra distinguishes them.
        setResult(RESULT_OK, videoFinishedResult);

        // Activity.finish() -- Call this when your activity is done and should be closed.
        finish();
    }

    // Toggle pause/play
    private void togglePause() {
        if (isPaused) {
            videoView.playVideo();
        } else {
            videoView.pauseVideo();
        }
        // The flag is flipped after the command, so it always describes the state just requested.
        isPaused = !isPaused;
    }

    /**
     * Event listener that handles events from the VrVideoView.
     */
    private class ActivityEventListener extends VrVideoEventListener{

        /**
         * Called by video widget on the UI thread when it's done loading the video.
         */
        @Override
        public void onLoadSuccess() {
            Log.i(TAG, "Sucessfully loaded video " + videoView.getDuration());
            loadVideoStatus = LOAD_VIDEO_STATUS_SUCCESS;
            if (restoredProgressTime > 0) {
                videoView.seekTo(restoredProgressTime);
                restoredProgressTime = 0;
            }
            configureVideoView();
        }

        /**
         * Called by video widget on the UI thread on any asynchronous error.
         */
        @Override
        public void onLoadError(String errorMessage) {
            loadVideoStatus = LOAD_VIDEO_STATUS_ERROR;
            Toast.makeText(
                    VrVideoActivity.this, "Error loading video: " + errorMessage, Toast.LENGTH_LONG).show();
            Log.e(TAG, "Error loading video: " + errorMessage);
        }

        @Override
        public void onClick() {
            togglePause();
        }

        @Override
        public void onNewFrame() {

        }

        @Override
        public void onCompletion() {
            // Ao terminar, volta o vídeo para o início
            videoView.seekTo(0);
        }
    }

    private synchronized Future<Boolean> videoLoaderTask(final Uri fileUri, final VrVideoView.Options videoOptions) {

        // Each load gets a new single-thread executor; the field keeps only the latest one for
        // handleIntent to shut down.
        service = Executors.newSingleThreadExecutor();

        return service.submit(() -> {

            try {
                // The video is loaded from mediaPath, off the UI thread. Later load results arrive
                // through onLoadSuccess or onLoadError.
                videoView.loadVideo(Uri.parse(mediaPath), videoOptions);
            } catch (IOException e) {
                loadVideoStatus = LOAD_VIDEO_STATUS_ERROR;
                // The Toast is posted to the view's thread because this code runs on the executor
                // thread. Inside the lambda, this is still the activity.
                videoView.post(() -> Toast.makeText(this, "Erro ao reproduzir vídeo ", Toast.LENGTH_LONG).show());
                return false;
            }

            // True only means loadVideo did not throw IOException; success is confirmed by
            // onLoadSuccess.
            return true;
        });
    }

    /** Elemento de seguro a respeito da posição que o vídeo está no player
     * em algum momento o callback onCompletion não é chamado, pois o vídeo continua na posição final
     * sem parar a reprodução do mesmo.
     * Essa função verifica se a diferença entre o momento final e o tempo atual está a menos de 3 segundos
     * @return true se o vídeo está a menos de 3 segundos do fim
     */
    private boolean isVideoFinished() {
        boolean isFinished = false;

        try {
            // Both values are truncated to whole seconds. For example, 125900 ms and 123100 ms
            // become 125 and 123, a gap of 2, which counts as finished.
            long videoDurationInSeconds = TimeUnit.MILLISECONDS.toSeconds(videoView.getDuration());
            long videoCurrentPositionInSeconds = TimeUnit.MILLISECONDS.toSeconds(videoView.getCurrentPosition());

            // A duration under 1 s, such as 0 before the length is known, never counts as
            // finished.
            if (videoDurationInSeconds >= 1 &&
                    ((videoDurationInSeconds - videoCurrentPositionInSeconds) < 3)) {
                isFinished = true;
            }
        }catch (Exception e){
            // On any exception the video is treated as not finished.
            Log.d(TAG, "Error on isVideoFinished() " + e.getMessage());
        }

        return isFinished;
    }

    private class VrVideoObserver extends TimerTask{
        @Override
        public void run() {
            // Both checks can succeed in the same tick, so finishActivity may be called twice.
            if (videoView.getDisplayMode() == 1) {
                finishActivity();
            }

            // éssa verificação deve ser a última neste método
            if (isVideoFinished()) {
                finishActivity(true);
            }
        }
    }
}
