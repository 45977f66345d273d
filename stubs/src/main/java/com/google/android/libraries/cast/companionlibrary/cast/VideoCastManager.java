// Stand-in for the Cast Companion Library's VideoCastManager: discovers the stand-in Cast device
// while some UI counts itself visible, connects when its route is selected (the MediaRouteButton),
// and loads and plays media on it through RemoteMediaPlayer. No controller activity, notification
// or lock screen is shown.
package com.google.android.libraries.cast.companionlibrary.cast;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.util.Log;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumer;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoCastManager {

    private static final String TAG = "VideoCastManager";

    private static VideoCastManager instance;

    private final CastConfiguration configuration;
    private final MediaRouter router;
    private final MediaRouteSelector selector;
    private final RemoteMediaPlayer player = new RemoteMediaPlayer();
    private final List<VideoCastConsumer> consumers = new CopyOnWriteArrayList<>();
    private volatile CastDevice device;
    private boolean castPresent;
    private int uiCounter;

    private final MediaRouter.Callback routerCallback = new MediaRouter.Callback() {
        @Override
        public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {
            updateCastAvailability();
        }

        @Override
        public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo route) {
            updateCastAvailability();
        }

        @Override
        public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
            device = CastDevice.getFromBundle(route.getExtras());
            log("connected to " + device);
        }

        @Override
        public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route) {
            player.stop(null);
            device = null;
            log("disconnected from " + route);
        }
    };

    private VideoCastManager(Context context, CastConfiguration configuration) {
        this.configuration = configuration;
        router = MediaRouter.getInstance(context);
        selector = new MediaRouteSelector.Builder()
                .addControlCategory(CastMediaControlIntent.categoryForCast(configuration.getApplicationId()))
                .build();
    }

    public static synchronized VideoCastManager initialize(Context context, CastConfiguration configuration) {
        // Each call replaces the manager with a new one, while the library's initialize keeps and
        // returns the instance it already made.
        instance = new VideoCastManager(context, configuration);
        return instance;
    }

    public static synchronized VideoCastManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("VideoCastManager.initialize was not called");
        }
        return instance;
    }

    public void addMediaRouterButton(MediaRouteButton button) {
        button.setRouteSelector(selector);
    }

    /** A consumer added after the device was discovered is told at once. */
    public void addVideoCastConsumer(VideoCastConsumer consumer) {
        consumers.add(consumer);
        if (castPresent) {
            consumer.onCastAvailabilityChanged(true);
        }
    }

    public void removeVideoCastConsumer(VideoCastConsumer consumer) {
        consumers.remove(consumer);
    }

    /** Discovery runs while at least one UI counts itself visible. */
    public synchronized void incrementUiCounter() {
        if (++uiCounter == 1) {
            router.addCallback(selector, routerCallback, MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN);
        }
    }

    public synchronized void decrementUiCounter() {
        if (uiCounter > 0 && --uiCounter == 0) {
            router.removeCallback(routerCallback);
        }
    }

    public boolean isConnected() {
        return device != null;
    }

    public boolean isRemoteMediaPlaying() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        // Only the playing state counts here, while the library's isRemoteMediaPlaying also
        // answers true while the receiver is buffering.
        return player.getMediaStatus().getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING;
    }

    public int getCurrentMediaPosition() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        return (int) player.getApproximateStreamPosition();
    }

    public int getMediaTimeRemaining() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        return (int) (player.getStreamDuration() - player.getApproximateStreamPosition());
    }

    /** Loads the media on the connected device from the given position and reports the result. */
    public void startVideoCastControllerActivity(Activity context, MediaInfo media, final int position, boolean shouldStart) {
        if (device == null) {
            for (VideoCastConsumer consumer : consumers) {
                consumer.onFailed(0, CommonStatusCodes.API_NOT_CONNECTED);
            }
            return;
        }
        player.load(null, media, shouldStart).setResultCallback(result -> {
            int statusCode = result.getStatus().getStatusCode();
            if (result.getStatus().isSuccess() && position > 0) {
                player.seek(null, position);
            }
            log("media load result " + statusCode);
            for (VideoCastConsumer consumer : consumers) {
                consumer.onMediaLoadResult(statusCode);
            }
        });
    }

    private void checkConnectivity() throws TransientNetworkDisconnectionException, NoConnectionException {
        // Only NoConnectionException is thrown here, while the library throws
        // TransientNetworkDisconnectionException when the connection is suspended and
        // reconnecting.
        if (device == null) {
            throw new NoConnectionException();
        }
    }

    private void updateCastAvailability() {
        boolean present = router.isRouteAvailable(selector, MediaRouter.AVAILABILITY_FLAG_REQUIRE_MATCH);
        if (present != castPresent) {
            castPresent = present;
            for (VideoCastConsumer consumer : consumers) {
                consumer.onCastAvailabilityChanged(present);
            }
        }
    }

    private void log(String message) {
        if (configuration.isDebugEnabled()) {
            Log.d(TAG, message);
        }
    }
}
