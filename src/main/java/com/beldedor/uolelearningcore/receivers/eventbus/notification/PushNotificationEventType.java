package com.beldedor.uolelearningcore.receivers.eventbus.notification;

import com.beldedor.uolelearningcore.receivers.eventbus.MessageEventType;

/**
 * The enum Push notification event type.
 */
public enum PushNotificationEventType implements MessageEventType {

    CUSTOM_DATA_RECEIVED

}
