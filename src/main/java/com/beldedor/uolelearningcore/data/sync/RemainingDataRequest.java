/*
 * Contract for resending stored data per user, and for saying whether a session is needed.
 */
package com.beldedor.uolelearningcore.data.sync;

public interface RemainingDataRequest {
    void sendRemaining(final String user);
    boolean isSessionNeeded();
}
