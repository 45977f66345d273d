/*
 * Holds the error texts of the remote settings, one nullable string per case, such as network and
 * pinning failures, empty or invalid login input, exam submission failures, offline use and
 * storage. Gson fills each field from the key in its annotation; network and unknown carry no
 * annotation and use their own field names as keys.
 */
package com.beldedor.uolelearningcore.models.settings.nested;

import com.google.gson.annotations.SerializedName;

public class ErrorMessage {
    public String network;

    @SerializedName("pinning_error")
    public String pinningError;

    @SerializedName("short_keyword")
    public String shortKeyword;

    @SerializedName("empty_username")
    public String emptyUsername;

    @SerializedName("empty_password")
    public String emptyPassword;

    @SerializedName("invalid_credentials")
    public String invalidCredentials;

    @SerializedName("external_account_blocked")
    public String externalAccountBlocked;

    @SerializedName("external_account_invalid")
    public String externalAccountInvalid;

    @SerializedName("account_exists")
    public String accountExists;

    @SerializedName("invalid_account")
    public String invalidAccount;

    /**
     * A key missing from the JSON leaves its field null, so code reading these public strings gets
     * null rather than an empty text.
     */
    public String unknown;

    @SerializedName("exam_invalid_submission")
    public String examInvalidSubmission;

    @SerializedName("exam_error_submission")
    public String examErrorSubmission;

    @SerializedName("exam_error_timeout")
    public String examErrorTimeout;

    @SerializedName("offline_mode")
    public String offlineMode;

    @SerializedName("offline_search")
    public String offlineSearch;

    @SerializedName("no_results")
    public String noResults;

    @SerializedName("storage_content")
    public String storageContent;

    @SerializedName("storage_category")
    public String storageCategory;

    @SerializedName("start_exam")
    public String startExam;
}
