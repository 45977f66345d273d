/*
 * Two-valued outcome of an authentication attempt, carried by both result classes.
 */
package com.beldedor.uolelearningcore.observers.auth;

public enum AuthenticationStatusFeedback {
    GRANTED,
    DENIED
}
