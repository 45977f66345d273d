package com.beldedor.uolelearningcore.models;

import com.google.gson.annotations.SerializedName;

/**
 * Four display modes. Each constant's JSON name, stored value and toString are the same lowercase
 * word, so BOTH is both read and printed as "both".
 */
public enum CompletedDisplayType {
    @SerializedName("description")
    DESCRIPTION("description"),

    @SerializedName("icon")
    ICON("icon"),

    @SerializedName("both")
    BOTH("both"),

    @SerializedName("none")
    NONE("none");

    private final String value;

    CompletedDisplayType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
