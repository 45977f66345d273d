package com.beldedor.uolelearningcore.receivers.eventbus.notification;

import com.beldedor.uolelearningcore.receivers.eventbus.MessageEventModel;
import com.beldedor.uolelearningcore.receivers.push.dto.CustomData;

/**
 * Push notification event model.
 */
public class PushNotificationEventModel implements MessageEventModel {

    private CustomData customData;

    /**
     * Instantiates a new Push notification event model.
     *
     * @param customData the custom data
     */
    public PushNotificationEventModel (CustomData customData) {
        this.customData = customData;
    }

    /**
     * Instantiates a new Push notification event model.
     */
    public PushNotificationEventModel () {
    }

    /**
     * Gets custom data.
     *
     * @return the custom data
     */
    public CustomData getCustomData () {
        return customData;
    }

    /**
     * Sets custom data.
     *
     * @param customData the custom data
     */
    public void setCustomData (CustomData customData) {
        this.customData = customData;
    }
}
