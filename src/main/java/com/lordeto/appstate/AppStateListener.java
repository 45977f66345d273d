package com.lordeto.appstate;

/**
 * Told when the app moves between foreground and background.
 */
public interface AppStateListener {

    void onAppDidEnterForeground();

    void onAppDidEnterBackground();
}
