/*
 * Marker type for MessageEvent kinds, which MessageEvent.equals compares by reference.
 */
package com.beldedor.uolelearningcore.receivers.eventbus;

public interface MessageEventType {
}
