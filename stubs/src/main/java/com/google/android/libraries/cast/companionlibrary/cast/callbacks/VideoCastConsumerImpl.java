// Stand-in for the Cast Companion Library's VideoCastConsumerImpl: a consumer that ignores every
// report, to be overridden for the ones wanted.
package com.google.android.libraries.cast.companionlibrary.cast.callbacks;

public class VideoCastConsumerImpl implements VideoCastConsumer {

    @Override
    public void onCastAvailabilityChanged(boolean castPresent) {
    }

    @Override
    public void onMediaLoadResult(int statusCode) {
    }

    @Override
    public void onFailed(int resourceId, int statusCode) {
    }
}
