/*
 * Marker type for payloads carried by MessageEvent; it declares no methods.
 */
package com.beldedor.uolelearningcore.receivers.eventbus;

public interface MessageEventModel {
}
