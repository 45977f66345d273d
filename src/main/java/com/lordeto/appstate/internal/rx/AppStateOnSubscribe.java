/*
 * For each subscriber, registers an AppStateListener on the RxAppState that turns foreground and
 * background callbacks into FOREGROUND and BACKGROUND emissions. It also attaches a teardown that
 * removes that listener when the subscriber unsubscribes. Nothing is emitted on subscribe, so the
 * subscriber sees only transitions after registration.
 */
package com.lordeto.appstate.internal.rx;

import android.support.annotation.NonNull;

import com.lordeto.appstate.AppState;
import com.lordeto.appstate.AppStateListener;
import com.lordeto.appstate.RxAppState;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

/**
 * Emits the {@link AppState AppStates}.
 */
public final class AppStateOnSubscribe implements Observable.OnSubscribe<AppState> {

    private final RxAppState appState;

    /**
     * Constructor.
     *
     * @param appState The AppState object.
     */
    public AppStateOnSubscribe(@NonNull RxAppState appState) {
        this.appState = appState;
    }

    @Override
    public void call(final Subscriber<? super AppState> subscriber) {
        final AppStateListener listener = new AppStateListener() {
            @Override
            public void onAppDidEnterForeground() {
                // Guards callbacks that arrive after unsubscribing but before the listener is
                // removed.
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(AppState.FOREGROUND);
                }
            }

            @Override
            public void onAppDidEnterBackground() {
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(AppState.BACKGROUND);
                }
            }
        };

        // Each subscription holds its own listener, so removing it leaves other subscribers
        // registered.
        subscriber.add(Subscriptions.create(new Action0() {
            @Override
            public void call() {
                appState.removeListener(listener);
            }
        }));

        appState.addListener(listener);
    }
}
