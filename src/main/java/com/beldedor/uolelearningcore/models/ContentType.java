/*
 * Lists the content categories, and each constant carries the same lowercase string that Gson uses
 * through SerializedName, so JSON values and getType agree.
 */
package com.beldedor.uolelearningcore.models;

import com.google.gson.annotations.SerializedName;

public enum  ContentType {

    @SerializedName("ajuda")
    AJUDA("ajuda"),

    @SerializedName("ebook")
    EBOOK("ebook"),

    @SerializedName("infograficos")
    INFOGRAFICOS("infograficos"),

    @SerializedName("noticias")
    NOTICIAS("noticias"),

    @SerializedName("podcasts")
    PODCASTS("podcasts"),

    @SerializedName("video_trilha")
    VIDEO_TRILHA("video_trilha"),

    @SerializedName("videoaulas")
    VIDEOAULAS("videoaulas");

    private String type;

    ContentType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns the wire string instead of the constant name; for example VIDEO_TRILHA prints as
     * "video_trilha".
     */
    public String toString() {
        return type;
    }
}
