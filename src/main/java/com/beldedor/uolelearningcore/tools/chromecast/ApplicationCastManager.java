/*
 * Ties one screen's media route button and content to the shared VideoCastManager of the cast
 * companion library. The static initCastManager sets up that shared manager with the configuration
 * below. Each instance then registers its button and a consumer that shows or hides the button and
 * passes load results to the current OnMediaLoadResult. A timer polls the remote player every half
 * second and closes the content through ContentFacade when playback nears its end. release undoes
 * the registration and stops the timer.
 */
package com.beldedor.uolelearningcore.tools.chromecast;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.MediaRouteButton;
import android.view.View;

import com.google.android.libraries.cast.companionlibrary.cast.CastConfiguration;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumer;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;
import com.beldedor.uolelearningcore.facade.ContentFacade;
import com.beldedor.uolelearningcore.tools.chromecast.callback.OnMediaLoadResult;
import com.beldedor.uolelearningcore.tools.chromecast.vo.ChromecastVideo;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Controla VideoCastManager
 */
public class ApplicationCastManager {

    private static final String TAG = ApplicationCastManager.class.getSimpleName();
    private Activity mActivity;
    private MediaRouteButton mediaRouterButton;
    private OnMediaLoadResult onMediaLoadResult;

    /**
     * Content that is closed when playback nears its end; while null, the observer never reports
     * the media as finished.
     */
    private String contentId = null;

    private ContentFacade contentFacade = new ContentFacade();

    /**
     * Created in init and cancelled by release, by the observer once the content is closed, or
     * when the activity goes away. A cancelled Timer cannot be scheduled again, so watching again
     * needs a new instance.
     */
    private Timer progressTimer;

    /**
     * Kept so release can remove the same object that init added.
     */
    private VideoCastConsumer videoCastConsumer;

    public ApplicationCastManager(Activity activity, MediaRouteButton mediaRouterButton, String idContent) {
        this.mActivity = activity;
        this.mediaRouterButton = mediaRouterButton;
        this.contentId = idContent;
        init();
    }

    private static CastConfiguration buildCastConfiguration() {
        CastConfiguration.Builder builder = new CastConfiguration.Builder("CC1AD845")
                .enableAutoReconnect()
                .enableCaptionManagement()
                .enableDebug()
                .enableLockScreen()
                .enableWifiReconnection()
                .enableNotification()
                .addNotificationAction(1, true)
                .addNotificationAction(4, true);
        return builder.build();
    }

    /**
     * Must run before any instance is built, since the instance methods reach the shared manager
     * that this call creates through getInstance.
     */
    public static void initCastManager(Context context) {
        VideoCastManager.initialize(context, buildCastConfiguration());
    }

    private void initObservers() {
        progressTimer = new Timer();
        // The first check runs at once and then every 500 ms on the timer's own thread, not on the
        // UI thread.
        progressTimer.scheduleAtFixedRate(new PlayerProgressObserver(), 0, 500);
    }

    private VideoCastConsumer buildVideoConsumer() {
        return new VideoCastConsumerImpl() {
            @Override
            public void onCastAvailabilityChanged(boolean castPresent) {
                mediaRouterButton.setVisibility(castPresent ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onMediaLoadResult(int statusCode) {
                // The listener is optional and may be replaced by loadMedia, so each result goes
                // to whichever one was set last.
                if (onMediaLoadResult != null) {
                    onMediaLoadResult.result(statusCode);
                }
                super.onMediaLoadResult(statusCode);
            }

            @Override
            public void onFailed(int resourceId, int statusCode) {
                if (onMediaLoadResult != null) {
                    onMediaLoadResult.result(statusCode);
                }
                super.onFailed(resourceId, statusCode);
            }


        };
    }

    private void init() {
        VideoCastManager videoCastManager = VideoCastManager.getInstance();
        videoCastManager.addMediaRouterButton(mediaRouterButton);
        videoCastConsumer = buildVideoConsumer();
        videoCastManager.addVideoCastConsumer(videoCastConsumer);
        initObservers();
    }

    /**
     * Call once the button's views are gone: the consumer leaves the shared VideoCastManager and
     * the progress timer stops.
     */
    public void release() {
        VideoCastManager.getInstance().removeVideoCastConsumer(videoCastConsumer);
        progressTimer.cancel();
    }

    /**
     * Static because the UI counter belongs to the shared manager, not to this instance; pair each
     * call with decrement.
     */
    public static void increment() {
        VideoCastManager.getInstance().incrementUiCounter();
    }

    public boolean isConnected() {
        return VideoCastManager.getInstance().isConnected();
    }

    private boolean isFinished() {
        boolean finished = false;
        VideoCastManager videoCastManager = VideoCastManager.getInstance();
        try {
            // Counts as finished only while the receiver is playing past position 0 with at most
            // 10000 ms left. For example, a 600000 ms video at 592000 ms has 8000 ms left and
            // counts as finished, while a paused one does not.
            if (contentId != null && videoCastManager.isRemoteMediaPlaying() && videoCastManager.getCurrentMediaPosition() > 0 && videoCastManager.getMediaTimeRemaining() <= 10000)
                finished = true;
        } catch (TransientNetworkDisconnectionException | NoConnectionException e) {
            e.printStackTrace();
        }
        return finished;
    }

    public static void decrement() {
        VideoCastManager.getInstance().decrementUiCounter();
    }

    public void setOnMediaLoadResult(OnMediaLoadResult onMediaLoadResult) {
        this.onMediaLoadResult = onMediaLoadResult;
    }

    public class PlayerProgressObserver extends TimerTask {

        @Override
        public void run() {
            if (isFinished()) {
                contentFacade.closeContent(contentId, mActivity);
                // Cancels this task and its timer, so closeContent runs once per observer.
                progressTimer.cancel();
            } else if (mActivity.isFinishing() || mActivity.isDestroyed()) {
                progressTimer.cancel();
            }
        }
    }


    public void loadMedia(ChromecastVideo chromecastVideo, OnMediaLoadResult onMediaLoadResult) {
        setOnMediaLoadResult(onMediaLoadResult);
        // Opens the library's controller activity at position 0 and starts playback at once. The
        // listener is set first so the load result of this call reaches it.
        VideoCastManager.getInstance().startVideoCastControllerActivity(mActivity, chromecastVideo.toMediaInfo(), 0, true);
    }


}
