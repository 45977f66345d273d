/*
 * Finds Cast devices through MediaRouter and shows the route button while any are present. When a
 * route is selected, it opens a GoogleApiClient session, launches the receiver application and
 * attaches a RemoteMediaPlayer channel for startVideo and ChromecastRemoteControl. Control goes
 * from onRouteSelected to launchReceiver, then to ConnectionCallbacks.onConnected, which launches
 * the receiver and registers the media channel. Suspension, failure, app disconnection and route
 * unselection all end in teardown, which stops the app and clears the session fields. The last
 * constructed instance is kept in a static field for getInstance.
 */
package com.beldedor.uolelearningcore.tools.chromecast;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.util.Log;
import android.view.View;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.beldedor.uolelearningcore.tools.chromecast.vo.ChromecastVideo;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class MediaRouterCallback extends MediaRouter.Callback {

    private static final String TAG = "MediaRouterCallback";
    private Cast.Listener mCastClientListener;
    private GoogleApiClient mApiClient;
    /**
     * Set by onConnectionSuspended so the next onConnected rebuilds the channel instead of
     * launching the receiver again.
     */
    private boolean mWaitingForReconnect = false;
    /**
     * True only after a successful launch; teardown stops the receiver app only while this is set.
     */
    private boolean mApplicationStarted = false;
    private RemoteMediaPlayer mRemoteMediaPlayer;
    private boolean mIsPlaying;
    private boolean mVideoIsLoaded;
    private Context mContext;
    private MediaRouteButton mMediaRouteButton;
    /**
     * Number of discovered routes, so the button is shown on the first added route and hidden when
     * the last one is removed.
     */
    private int mRouteCount = 0;

    public void setmMediaRouteButton(MediaRouteButton mMediaRouteButton) {
        this.mMediaRouteButton = mMediaRouteButton;
        // Relies on mContext from the constructor; builds a new selector and applies it to the new
        // button.
        initChromecast(mContext, mMediaRouteButton);
    }

    private MediaRouter mMediaRouter;
    private MediaRouteSelector mMediaRouteSelector;
    private MediaRouter.Callback mMediaRouterCallback;
    private CastDevice mSelectedDevice;
    private ChromecastVideo chromecastVideo;

    /**
     * Set by each constructor, so getInstance returns the most recently built object, or null
     * before any is built.
     */
    private static MediaRouterCallback instance;
    /**
     * Static, so every instance shares it; route selection and unselection set it, and isConnected
     * overwrites it.
     */
    private static boolean isConnected = false;

    public static MediaRouterCallback getInstance() {
        return instance;
    }

    /**
     * Cached wrapper, cleared whenever the player or client is replaced or dropped so that the
     * next getChromecastRemoteControl wraps the current ones.
     */
    private ChromecastRemoteControl chromecastRemoteControl;

    public void setMedia(ChromecastVideo chromecastVideo) {
        this.chromecastVideo = chromecastVideo;
    }

    /**
     * Needs setMedia with a non-null video and a selected route, so that mRemoteMediaPlayer
     * exists. Exceptions from load are logged and the callback then never fires. The result waits
     * at most 10 seconds.
     */
    public void startVideo(ResultCallback<RemoteMediaPlayer.MediaChannelResult> mediaChannelResultResultCallback) {
        // Built from the stored video's URL, content type and title as a buffered movie stream;
        // the true flag passed to load starts playback as soon as the media loads.
        MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        mediaMetadata.putString(MediaMetadata.KEY_TITLE, chromecastVideo.getTitle());
        MediaInfo mediaInfo = new MediaInfo.Builder(chromecastVideo.getUrl())
                .setContentType(chromecastVideo.getContentType().toString())
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setMetadata(mediaMetadata)
                .build();
        try {
            mRemoteMediaPlayer.load(mApiClient, mediaInfo, true)
                    .setResultCallback(mediaChannelResultResultCallback, 10, TimeUnit.SECONDS);
        } catch (Exception e) {
            Log.e(TAG, "Failed to load media", e);
        }
    }

    public MediaRouterCallback(Context context, MediaRouteButton mediaRouterButton) {
        mContext = context;
        mMediaRouteButton = mediaRouterButton;
        initChromecast(context, mediaRouterButton);
        instance = this;
    }

    private void initChromecast(Context context, MediaRouteButton mediaRouteButton) {
        // The selector matches only routes that support the given receiver application, so the
        // button offers only those routes.
        mMediaRouter = MediaRouter.getInstance(context);
        mMediaRouteSelector = new MediaRouteSelector.Builder()
                .addControlCategory(CastMediaControlIntent.categoryForCast("CC1AD845"))
                .build();
        mediaRouteButton.setRouteSelector(mMediaRouteSelector);
        // This object is its own callback, so the discovery methods add and remove this same
        // instance.
        mMediaRouterCallback = this;
    }

    public void startMediaRouterDiscovery() {
        // Active scanning goes on until removeCallBack is called.
        mMediaRouter.addCallback(mMediaRouteSelector, mMediaRouterCallback,
                MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN);
    }

    public void removeCallBack() {
        mMediaRouter.removeCallback(mMediaRouterCallback);
    }

    @Override
    public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo routeInfo) {
        Log.d(TAG, "onRouteAdded");
        // Show the button when a device is discovered.
        if (++mRouteCount == 1) {
            mMediaRouteButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo routeInfo) {
        Log.d(TAG, "onRouteRemoved");
        // Hide the button if there are no devices discovered.
        if (--mRouteCount == 0) {
            mMediaRouteButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo routeInfo) {
        // The listener and player are built first because launchReceiver passes the listener into
        // the cast options, and onConnected later registers this player's namespace.
        initCastClientListener();
        initRemoteMediaPlayer();
        isConnected = true;
        Log.d(TAG, "onRouteSelected");
        mSelectedDevice = CastDevice.getFromBundle(routeInfo.getExtras());
        launchReceiver();
        // Dropped so the next getChromecastRemoteControl wraps the new player and client rather
        // than those of the previous session.
        chromecastRemoteControl = null;
    }

    @Override
    public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo info) {
        Log.d(TAG, "onRouteUnselected: info=" + info);
        teardown();
        // teardown has already cleared these two, so only the static flag below changes state.
        mSelectedDevice = null;
        mVideoIsLoaded = false;
        isConnected = false;
    }

    /**
     * Start the receiver app
     */
    private void launchReceiver() {
        // Uses the device and listener set just before in onRouteSelected; results arrive through
        // the two callback objects below rather than from connect.
        Cast.CastOptions.Builder apiOptionsBuilder = Cast.CastOptions.builder(
                mSelectedDevice, mCastClientListener);
        ConnectionCallbacks mConnectionCallbacks = new ConnectionCallbacks();
        ConnectionFailedListener mConnectionFailedListener = new ConnectionFailedListener();
        mApiClient = new GoogleApiClient.Builder(mContext)
                .addApi(Cast.API, apiOptionsBuilder.build())
                .addConnectionCallbacks(mConnectionCallbacks)
                .addOnConnectionFailedListener(mConnectionFailedListener)
                .build();

        mApiClient.connect();
    }

    private void initRemoteMediaPlayer() {
        mRemoteMediaPlayer = new RemoteMediaPlayer();
        mRemoteMediaPlayer.setOnStatusUpdatedListener(
                new RemoteMediaPlayer.OnStatusUpdatedListener() {
                    @Override
                    public void onStatusUpdated() {
                        MediaStatus mediaStatus = mRemoteMediaPlayer.getMediaStatus();
                        // A missing status counts as not playing.
                        mIsPlaying = mediaStatus != null && mediaStatus.getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING;
                    }
                }
        );
        mRemoteMediaPlayer.setOnMetadataUpdatedListener(
                new RemoteMediaPlayer.OnMetadataUpdatedListener() {
                    @Override
                    public void onMetadataUpdated() {
                    }
                });
    }

    public boolean isConnected() {
        // Reports whether any route that matches the selector is available, not whether one is
        // selected, and stores that in the shared static flag.
        isConnected = mMediaRouter.isRouteAvailable(mMediaRouteSelector, MediaRouter.AVAILABILITY_FLAG_REQUIRE_MATCH);
        return isConnected;
    }

    private void initCastClientListener() {
        mCastClientListener = new Cast.Listener() {

            @Override
            public void onApplicationStatusChanged() {

            }

            @Override
            public void onVolumeChanged() {
                Log.d(TAG, "Volume changed :" + Cast.CastApi.getVolume(mApiClient));
            }

            @Override
            public void onApplicationDisconnected(int errorCode) {
                // The receiver app went away, so the whole session is cleared as on unselection,
                // though the route itself stays selected.
                teardown();
            }
        };
    }

    private void teardown() {
        if (mApiClient != null) {
            // The receiver app is stopped only if it was launched and the client is still
            // connected; the channel callback is removed before the player reference is dropped.
            if (mApplicationStarted && mApiClient.isConnected()) {
                try {
                    Cast.CastApi.stopApplication(mApiClient);
                    if (mRemoteMediaPlayer != null) {
                        Cast.CastApi.removeMessageReceivedCallbacks(
                                mApiClient,
                                mRemoteMediaPlayer.getNamespace());
                        mRemoteMediaPlayer = null;
                    }
                } catch (IOException e) {
                }
                // Cleared even when stopApplication throws an IOException, which is ignored.
                mApplicationStarted = false;
            }
            // Covers a client that is still connecting as well as a connected one.
            if (mApiClient.isConnected() || mApiClient.isConnecting()) {
                mApiClient.disconnect();
            }
            mApiClient = null;
        }
        mSelectedDevice = null;
        mVideoIsLoaded = false;
        chromecastRemoteControl = null;
    }

    public boolean hasMedia() {
        return chromecastVideo != null;
    }

    /**
     * Built on the first call with the player and client present at that time. It is rebuilt
     * after a later route is selected or the session is torn down.
     */
    public ChromecastRemoteControl getChromecastRemoteControl(Context context) {
        if (chromecastRemoteControl == null)
            chromecastRemoteControl = new ChromecastRemoteControl(context, mRemoteMediaPlayer, mApiClient);
        return chromecastRemoteControl;
    }

    class ConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks {

        private ConnectionCallbacks() {
        }

        @Override
        public void onConnected(Bundle bundle) {
            // After a suspension only the channel is restored, and the bundle shows whether the
            // receiver app stopped in the meantime.
            if (mWaitingForReconnect) {
                mWaitingForReconnect = false;
                reconnectChannels(bundle);
            } else {
                try {
                    // The false flag joins a receiver app that is already running instead of
                    // relaunching it.
                    Cast.CastApi.launchApplication(mApiClient, "CC1AD845", false)
                            .setResultCallback(
                                    applicationConnectionResult -> {
                                        Status status = applicationConnectionResult.getStatus();
                                        if (status.isSuccess()) {
                                            ApplicationMetadata applicationMetadata = applicationConnectionResult.getApplicationMetadata();
                                            String sessionId = applicationConnectionResult.getSessionId();
                                            String applicationStatus = applicationConnectionResult.getApplicationStatus();
                                            boolean wasLaunched = applicationConnectionResult.getWasLaunched();
                                            // Marked as started before the channel is registered,
                                            // so a later teardown stops this app.
                                            mApplicationStarted = true;
                                            reconnectChannels(null);
                                        } else {
                                            Log.e(TAG, "Receiver app launch failed: " + status);
                                            // A failed launch ends the whole session.
                                            teardown();
                                        }
                                    }
                            );
                } catch (Exception e) {
                    Log.e(TAG, "Receiver app launch failed", e);
                    teardown();
                }
            }

        }

        private void reconnectChannels(Bundle bundle) {
            if (bundle != null) {
                // A true EXTRA_APP_NO_LONGER_RUNNING means the receiver app ended during the
                // suspension, so there is nothing to rejoin and the session is cleared.
                boolean isWaitingForReconnect = bundle.getBoolean(Cast.EXTRA_APP_NO_LONGER_RUNNING);
                if (isWaitingForReconnect) {
                    teardown();
                    return;
                }
            }
            try {
                // Routes messages on the player's namespace to the player. A NullPointerException
                // here, as when teardown has already cleared the player, is caught and logged.
                Cast.CastApi.setMessageReceivedCallbacks(
                        mApiClient,
                        mRemoteMediaPlayer.getNamespace(),
                        mRemoteMediaPlayer);
            } catch (IOException | NullPointerException e) {
                Log.e(TAG, "Failed to register media channel", e);
            }

        }

        @Override
        public void onConnectionSuspended(int i) {
            // Only records the state; the client reconnects on its own and then calls onConnected
            // again.
            mWaitingForReconnect = true;
        }
    }

    private class ConnectionFailedListener implements GoogleApiClient.OnConnectionFailedListener {

        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
            // Any connection failure clears the session, with no retry.
            teardown();
        }
    }


}
