/*
 * Lists the two ways content can be opened, "native" or "web", and each constant keeps the same
 * string that Gson reads from JSON.
 */
package com.beldedor.uolelearningcore.models;

import com.google.gson.annotations.SerializedName;

public enum OpeningType {

    @SerializedName("native")
    NATIVE("native"),

    @SerializedName("web")
    WEB("web");

    private String openingType;

    OpeningType(String openingType) {
        this.openingType = openingType;
    }

    public String getOpeningType() {
        return openingType;
    }

}
