/*
 * Push settings whose field names serve unchanged as the serialized keys.
 */
package com.beldedor.uolelearningcore.models.settings.nested;

public class PushNotification {
    public String push_tag;
    public String sender_id;
    public String pushwoosh_id;
}
