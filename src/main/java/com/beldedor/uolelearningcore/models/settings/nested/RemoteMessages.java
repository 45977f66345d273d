/*
 * Pairs the error texts read from the error key with the alert texts read from the alert key.
 * Either getter returns null when its section is missing, so reading a field through it would then
 * throw NullPointerException.
 */
package com.beldedor.uolelearningcore.models.settings.nested;

import com.google.gson.annotations.SerializedName;

public class RemoteMessages {
    @SerializedName("error")
    private ErrorMessage errorMessages;
    @SerializedName("alert")
    private AlertMessage alertMessages;

    public ErrorMessage getErrorMessages() {
        return errorMessages;
    }

    public void setErrorMessages(ErrorMessage errorMessages) {
        this.errorMessages = errorMessages;
    }

    public AlertMessage getAlertMessages() {
        return alertMessages;
    }

    public void setAlertMessages(AlertMessage alertMessages) {
        this.alertMessages = alertMessages;
    }
}
