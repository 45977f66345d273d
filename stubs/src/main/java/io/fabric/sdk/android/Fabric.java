// Stand-in for Fabric (the SDK that starts Crashlytics): records that crash reporting was started.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

public class Fabric {

    private static Fabric instance;

    public static Fabric with(Context context, Crashlytics crashlytics) {
        if (instance == null) {
            instance = new Fabric();
            Log.i("Fabric", "crash reporting started for " + context.getPackageName());
        }
        return instance;
    }
}
