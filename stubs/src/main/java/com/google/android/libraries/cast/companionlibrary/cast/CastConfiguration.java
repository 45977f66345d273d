// Stand-in for the Cast Companion Library's CastConfiguration: the receiver app id and the debug
// flag. The stand-in has no notification, lock screen, captions or reconnection, so those options
// are accepted and change nothing.
package com.google.android.libraries.cast.companionlibrary.cast;

public class CastConfiguration {

    private final String applicationId;
    private final boolean debug;

    private CastConfiguration(Builder builder) {
        applicationId = builder.applicationId;
        debug = builder.debug;
    }

    String getApplicationId() {
        return applicationId;
    }

    boolean isDebugEnabled() {
        return debug;
    }

    public static class Builder {
        private final String applicationId;
        private boolean debug;

        public Builder(String applicationId) {
            this.applicationId = applicationId;
        }

        public Builder enableAutoReconnect() {
            return this;
        }

        public Builder enableCaptionManagement() {
            return this;
        }

        public Builder enableDebug() {
            debug = true;
            return this;
        }

        public Builder enableLockScreen() {
            return this;
        }

        public Builder enableWifiReconnection() {
            return this;
        }

        public Builder enableNotification() {
            return this;
        }

        public Builder addNotificationAction(int action, boolean showInCompact) {
            return this;
        }

        public CastConfiguration build() {
            return new CastConfiguration(this);
        }
    }
}
