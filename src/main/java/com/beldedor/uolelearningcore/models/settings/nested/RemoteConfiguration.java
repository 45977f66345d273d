/*
 * Groups the remote configuration sections: general Variable values, push settings under the
 * push_notifications key and update info under app_update. Gson fills the fields on parsing, the
 * setters allow replacing a section afterwards, and a missing section leaves its getter returning
 * null.
 */
package com.beldedor.uolelearningcore.models.settings.nested;

import com.google.gson.annotations.SerializedName;

public class RemoteConfiguration {

    private Variable variables;
    @SerializedName("push_notifications") private PushNotification pushNotification;
    @SerializedName("app_update") private AppUpdate appUpdate;

    public Variable getVariables() {
        return variables;
    }

    public void setVariables(Variable variables) {
        this.variables = variables;
    }

    public PushNotification getPushNotifications() {
        return pushNotification;
    }

    public void setPushNotifications(PushNotification pushNotification) {
        this.pushNotification = pushNotification;
    }

    public AppUpdate getAppUpdate() {
        return appUpdate;
    }

    public void setAppUpdate(AppUpdate appUpdate) {
        this.appUpdate = appUpdate;
    }
}
