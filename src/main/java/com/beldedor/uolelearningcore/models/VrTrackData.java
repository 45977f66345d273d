/*
 * Mutable holder pairing a file path with an integer media format, set through the two-argument
 * constructor or the setters.
 */
package com.beldedor.uolelearningcore.models;

public class VrTrackData {

    private String filePath;
    /**
     * Stored and returned exactly as given; nothing here checks its range or gives meaning to its
     * values.
     */
    private int mediaFormat;

    /**
     * The no-arg constructor leaves filePath null and mediaFormat 0.
     */
    public VrTrackData(String filePath, int mediaFormat) {
        super();
        this.filePath = filePath;
        this.mediaFormat = mediaFormat;
    }
    public VrTrackData() { }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getMediaFormat() {
        return mediaFormat;
    }

    public void setMediaFormat(int mediaFormat) {
        this.mediaFormat = mediaFormat;
    }

}
