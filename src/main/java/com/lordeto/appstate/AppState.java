package com.lordeto.appstate;

/**
 * Whether the app is seen by the user.
 */
public enum AppState {
    FOREGROUND,
    BACKGROUND
}
