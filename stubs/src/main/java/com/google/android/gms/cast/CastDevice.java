// Stand-in for Google Cast's CastDevice: the device a media route stands for, read from the route's
// extras (the stand-in MediaRouter puts the device name under EXTRA_CAST_DEVICE).
package com.google.android.gms.cast;

import android.os.Bundle;

public final class CastDevice {

    private static final String EXTRA_CAST_DEVICE = "com.google.android.gms.cast.EXTRA_CAST_DEVICE";

    private final String friendlyName;

    private CastDevice(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public static CastDevice getFromBundle(Bundle extras) {
        if (extras == null || extras.getString(EXTRA_CAST_DEVICE) == null) {
            return null;
        }
        return new CastDevice(extras.getString(EXTRA_CAST_DEVICE));
    }

    @Override
    public String toString() {
        return friendlyName;
    }
}
