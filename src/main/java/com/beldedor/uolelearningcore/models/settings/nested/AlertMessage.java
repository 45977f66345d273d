/*
 * Holds alert texts read from remote settings; each field is filled from the JSON key in its
 * annotation, or from its own name for logout and download, and stays null when that key is
 * absent.
 */
package com.beldedor.uolelearningcore.models.settings.nested;

import com.google.gson.annotations.SerializedName;

public class AlertMessage {
    public String logout;

    @SerializedName("exam_pending_submission")
    public String examPendingSubmission;

    @SerializedName("app_update")
    public String appUpdate;

    public String download;

    @SerializedName("cancel_download")
    public String cancelDownload;

    @SerializedName("delete_download")
    public String deleteDownload;

    @SerializedName("account_created")
    public String accountCreated;

    @SerializedName("reset_password")
    public String resetPassword;

    @SerializedName("content_update")
    public String contentUpdate;
}
