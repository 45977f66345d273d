/*
 * Names internal screens or actions by the strings used in JSON, with INVALID as the fallback for
 * anything unrecognised.
 */
package com.beldedor.uolelearningcore.models;

import com.annimon.stream.Stream;
import com.google.gson.annotations.SerializedName;

public enum InternalType {

    @SerializedName("Classroomcourse")
    COURSE("Classroomcourse"),

    @SerializedName("Invalid")
    INVALID("Invalid"),

    @SerializedName("Downloads")
    DOWNLOADS("Downloads"),

    @SerializedName("Search")
    SEARCH("Search"),

    @SerializedName("Logout")
    LOGOUT("Logout");

    @SerializedName("")
    private String type;

    InternalType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * Matches the string exactly and case-sensitively against each constant's type; an unknown
     * string or null falls back to INVALID, so "classroomcourse" in lower case gives INVALID.
     */
    public static InternalType getValue(String type) {
        return Stream.of(values())
                .filter(value -> value.getType().equals(type))
                .findFirst()
                .orElse(INVALID);
    }

}
