/*
 * Maps each supported video format to the MIME type string used when building Cast media.
 */
package com.beldedor.uolelearningcore.tools.chromecast.enums;

public enum MediaContentType {
    MPEG_URL("application/x-mpegurl"),
    MP4("video/mp4");

    private final String contentType;

    MediaContentType(String contentType){
        this.contentType = contentType;
    }

    /**
     * Returns the MIME string, which ChromecastVideo passes to the MediaInfo builder as the
     * content type.
     */
    @Override
    public String toString() {

        return this.contentType;
    }
}
