// Stand-in for Google Cast's Cast entry point (play-services-cast): Cast.API lets a GoogleApiClient
// connect at once, and Cast.CastApi drives one stand-in receiver device that launches any app id.
package com.google.android.gms.cast;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.zzf;
import com.google.android.gms.common.internal.zzp;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class Cast {

    public static final String EXTRA_APP_NO_LONGER_RUNNING = "com.google.android.gms.cast.EXTRA_APP_NO_LONGER_RUNNING";

    public static final Api<CastOptions> API = new Api<>("Cast.API",
            new Api.zza<CastClient, CastOptions>() {
                @Override
                public CastClient zza(Context context, Looper looper, zzf settings, CastOptions options,
                                      GoogleApiClient.ConnectionCallbacks callbacks,
                                      GoogleApiClient.OnConnectionFailedListener failedListener) {
                    // The connection callbacks and failure listener given here are not used.
                    // Success is reported only through the callbacks that connect receives.
                    return new CastClient(options, looper);
                }
            },
            new Api.zzc<CastClient>());

    public static final CastApi CastApi = new CastApi();

    private static CastOptions connectedOptions;

    private Cast() {
    }

    public static class Listener {
        public void onApplicationStatusChanged() {
        }

        public void onVolumeChanged() {
        }

        public void onApplicationDisconnected(int errorCode) {
        }
    }

    public static final class CastOptions implements Api.ApiOptions.HasOptions {
        final CastDevice device;
        final Listener listener;

        private CastOptions(Builder builder) {
            device = builder.device;
            listener = builder.listener;
        }

        public static Builder builder(CastDevice device, Listener listener) {
            return new Builder(device, listener);
        }

        public static final class Builder {
            private final CastDevice device;
            private final Listener listener;

            private Builder(CastDevice device, Listener listener) {
                this.device = device;
                this.listener = listener;
            }

            public CastOptions build() {
                return new CastOptions(this);
            }
        }
    }

    public interface ApplicationConnectionResult extends Result {
        ApplicationMetadata getApplicationMetadata();

        String getSessionId();

        String getApplicationStatus();

        boolean getWasLaunched();
    }

    /** The stand-in receiver: its volume, the app it runs and the channels attached to it. */
    public static final class CastApi {
        private double volume = 1.0;
        private String runningApplicationId;
        private final Map<String, RemoteMediaPlayer> channels = new HashMap<>();

        private CastApi() {
        }

        public synchronized double getVolume(GoogleApiClient client) {
            return volume;
        }

        public void setVolume(GoogleApiClient client, double volume) throws IOException {
            synchronized (this) {
                this.volume = Math.max(0.0, Math.min(1.0, volume));
            }
            if (connectedOptions != null && connectedOptions.listener != null) {
                connectedOptions.listener.onVolumeChanged();
            }
        }

        /**
         * The client is not used and no device is reached: the launch only changes this object's
         * state. The Cast library sends the launch request through the connected client to the
         * receiver.
         */
        public PendingResult<ApplicationConnectionResult> launchApplication(GoogleApiClient client, String applicationId, boolean relaunchIfRunning) {
            final boolean launched;
            synchronized (this) {
                launched = relaunchIfRunning || !applicationId.equals(runningApplicationId);
                runningApplicationId = applicationId;
            }
            final ApplicationMetadata metadata = new ApplicationMetadata(applicationId);
            final String sessionId = UUID.randomUUID().toString();
            // The result is set before this method returns, so a callback set on it runs on the
            // next main-loop turn.
            PostedResult<ApplicationConnectionResult> pending = new PostedResult<>();
            pending.setResult(new ApplicationConnectionResult() {
                @Override
                public Status getStatus() {
                    return new Status(CommonStatusCodes.SUCCESS);
                }

                @Override
                public ApplicationMetadata getApplicationMetadata() {
                    return metadata;
                }

                @Override
                public String getSessionId() {
                    return sessionId;
                }

                @Override
                public String getApplicationStatus() {
                    // The status text is fixed here. The Cast library's result carries whatever
                    // status the receiver app reports.
                    return "Ready to play";
                }

                @Override
                public boolean getWasLaunched() {
                    return launched;
                }
            });
            return pending;
        }

        public synchronized void stopApplication(GoogleApiClient client) {
            runningApplicationId = null;
            channels.clear();
        }

        public synchronized void setMessageReceivedCallbacks(GoogleApiClient client, String namespace, RemoteMediaPlayer player) throws IOException {
            if (runningApplicationId == null) {
                throw new IOException("No receiver application is running");
            }
            channels.put(namespace, player);
        }

        public synchronized void removeMessageReceivedCallbacks(GoogleApiClient client, String namespace) throws IOException {
            channels.remove(namespace);
        }
    }

    /**
     * The connection a GoogleApiClient holds to the stand-in device; it connects at once, reporting
     * on the client's looper as GoogleApiClient requires.
     */
    private static final class CastClient implements Api.zzb {
        private final CastOptions options;
        private final Handler handler;
        private boolean connected;

        CastClient(CastOptions options, Looper looper) {
            this.options = options;
            handler = new Handler(looper);
        }

        @Override
        public void zza(GoogleApiClient.zza connectionCallbacks) {
            // Connecting always reports success here without reaching any device. The Cast library
            // reports a failure when the device cannot be reached.
            handler.post(() -> {
                connected = true;
                connectedOptions = options;
                connectionCallbacks.zza(new ConnectionResult(ConnectionResult.SUCCESS));
            });
        }

        @Override
        public void disconnect() {
            connected = false;
            if (connectedOptions == options) {
                connectedOptions = null;
            }
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        @Override
        public void zza(zzp accountAccessor, Set<Scope> scopes) {
        }

        @Override
        public boolean zzmE() {
            return false;
        }

        @Override
        public boolean zznb() {
            return false;
        }

        @Override
        public android.content.Intent zznc() {
            return null;
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
            writer.println(prefix + "stand-in cast device " + options.device + " connected=" + connected);
        }

        @Override
        public IBinder zzoT() {
            return null;
        }
    }
}
