/*
 * Enum of target kinds, each tied to the exact string that Gson reads and writes for it, which
 * getValue also matches.
 */
package com.beldedor.uolelearningcore.models;

import com.annimon.stream.Stream;
import com.google.gson.annotations.SerializedName;

public enum TargetType {
    @SerializedName("Content")
    CONTENT("Content"),
    @SerializedName("Category")
    CATEGORY("Category"),
    @SerializedName("ClassroomCourse")
    COURSE("ClassroomCourse"),
    @SerializedName("Link")
    LINK("Link"),
    @SerializedName("Internal")
    INTERNAL("Internal");

    private String type;

    TargetType(String type) {
        this.type = type;
    }

    public String getType() {
        return this.type;
    }

    /**
     * Compares case-sensitively with equals, and any string with no match, null included, falls
     * back to CONTENT. So "Course" yields CONTENT while "ClassroomCourse" yields COURSE.
     */
    public static TargetType getValue(String type) {
        return Stream.of(TargetType.values())
                .filter(value -> value.getType().equals(type))
                .findFirst()
                .orElse(CONTENT);
    }
}
