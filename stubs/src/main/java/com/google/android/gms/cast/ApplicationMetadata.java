// Stand-in for Google Cast's ApplicationMetadata: names the receiver app the stand-in device runs.
package com.google.android.gms.cast;

public final class ApplicationMetadata {

    private final String applicationId;

    ApplicationMetadata(String applicationId) {
        this.applicationId = applicationId;
    }

    @Override
    public String toString() {
        return "ApplicationMetadata " + applicationId;
    }
}
