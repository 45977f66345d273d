/*
 * Progress states of a content item, read from lowercase JSON names.
 */
package com.beldedor.uolelearningcore.models;

import com.google.gson.annotations.SerializedName;

public enum ContentStatus {
    @SerializedName("completed")
    COMPLETED,
    @SerializedName("exam_pending")
    EXAM_PENDING,
    @SerializedName("incomplete")
    INCOMPLETE;

    /**
     * Both COMPLETED and EXAM_PENDING count as finished; only INCOMPLETE does not.
     */
    public boolean isFinished() {
        return this != INCOMPLETE;
    }
}
