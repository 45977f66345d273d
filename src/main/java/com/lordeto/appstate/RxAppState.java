/*
 * Derives a foreground/background state from Application callbacks. While at least one listener is
 * attached, the inner Tracker is registered for activity lifecycle and memory-trim events. It
 * counts activities between their start and stop and drives moveTo, which changes the state and
 * calls each listener only on a real change. The state starts as BACKGROUND, so the first activity
 * start seen reports FOREGROUND. Each call to monitor hands a new instance to AppStateOnSubscribe.
 */
package com.lordeto.appstate;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.lordeto.appstate.internal.rx.AppStateOnSubscribe;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;

/**
 * Tracks the application's state: it enters the foreground when its first activity starts and the
 * background when its last started activity stops or its UI is hidden. Activities stopped and
 * started again for a configuration change do not count.
 */
public final class RxAppState {

    private final Application application;
    /**
     * Copy-on-write, so moveTo iterates a snapshot and a listener may add or remove listeners from
     * inside its callback.
     */
    private final List<AppStateListener> listeners = new CopyOnWriteArrayList<>();
    private final Tracker tracker = new Tracker();
    /**
     * Holds only activities whose start was seen; onActivityStopped relies on it to skip
     * activities that were never counted.
     */
    private final Set<Activity> countedActivities = new HashSet<>();
    private int startedActivities;
    private AppState state = AppState.BACKGROUND;

    private RxAppState(@NonNull Context context) {
        application = (Application) context.getApplicationContext();
    }

    /**
     * Emits each change of state while subscribed.
     */
    public static Observable<AppState> monitor(@NonNull Context context) {
        return Observable.create(new AppStateOnSubscribe(new RxAppState(context)));
    }

    /**
     * Tracking starts with the first listener and stops with the last.
     */
    public void addListener(@NonNull AppStateListener listener) {
        listeners.add(listener);
        // Registers on the first listener only. Adding the same listener twice keeps it in the
        // list twice, so it is told twice and needs two removals before tracking stops.
        if (listeners.size() == 1) {
            application.registerActivityLifecycleCallbacks(tracker);
            application.registerComponentCallbacks(tracker);
        }
    }

    public void removeListener(@NonNull AppStateListener listener) {
        // Removing a listener that is not in the list changes nothing; tracking stops only once
        // the list is empty.
        if (listeners.remove(listener) && listeners.isEmpty()) {
            application.unregisterActivityLifecycleCallbacks(tracker);
            application.unregisterComponentCallbacks(tracker);
        }
    }

    private void moveTo(AppState newState) {
        // Repeated events notify no one, for example a second activity starting while the state is
        // already FOREGROUND.
        if (state == newState) {
            return;
        }
        state = newState;
        for (AppStateListener listener : listeners) {
            if (newState == AppState.FOREGROUND) {
                listener.onAppDidEnterForeground();
            } else {
                listener.onAppDidEnterBackground();
            }
        }
    }

    private class Tracker implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

        @Override
        public void onActivityStarted(Activity activity) {
            countedActivities.add(activity);
            startedActivities++;
            moveTo(AppState.FOREGROUND);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // An activity already started when tracking began was never counted, so its stop is
            // ignored rather than lowering the count.
            if (!countedActivities.remove(activity)) {
                return;
            }
            if (startedActivities > 0) {
                startedActivities--;
            }
            // Example: rotating the only activity stops it with the count at 0 but
            // isChangingConfigurations true, so the state stays FOREGROUND and the recreated
            // activity's start brings the count back to 1.
            if (startedActivities == 0 && !activity.isChangingConfigurations()) {
                moveTo(AppState.BACKGROUND);
            }
        }

        @Override
        public void onTrimMemory(int level) {
            // This can report BACKGROUND while counted activities are still started; the next
            // activity start reports FOREGROUND again. Other trim levels are ignored.
            if (level == TRIM_MEMORY_UI_HIDDEN) {
                moveTo(AppState.BACKGROUND);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
        }

        @Override
        public void onLowMemory() {
        }
    }
}
