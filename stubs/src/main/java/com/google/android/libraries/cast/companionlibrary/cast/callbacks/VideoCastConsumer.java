// Stand-in for the Cast Companion Library's VideoCastConsumer: what VideoCastManager reports.
package com.google.android.libraries.cast.companionlibrary.cast.callbacks;

public interface VideoCastConsumer {

    void onCastAvailabilityChanged(boolean castPresent);

    void onMediaLoadResult(int statusCode);

    void onFailed(int resourceId, int statusCode);
}
