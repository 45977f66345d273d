package com.beldedor.uolelearningcore.models;

public class VrTrackData {

    private String filePath;
    private int mediaFormat;

    /**
     * The first argument is stored as filePath. The no-arg constructor leaves filePath null and
     * mediaFormat 0.
     */
    public VrTrackData(String thumbPath, int mediaFormat) {
        super();
        this.filePath = thumbPath;
        this.mediaFormat = mediaFormat;
    }
    public VrTrackData() { }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String thumbPath) {
        this.filePath = thumbPath;
    }

    public int getMediaFormat() {
        return mediaFormat;
    }

    public void setMediaFormat(int mediaFormat) {
        this.mediaFormat = mediaFormat;
    }

}
