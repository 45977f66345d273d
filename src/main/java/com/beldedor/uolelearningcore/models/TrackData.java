/*
 * Mutable pair of file paths, one for a thumbnail and one for a downloaded file. The no-arg
 * constructor leaves both null until the setters fill them, and nothing here checks that either
 * path exists.
 */
package com.beldedor.uolelearningcore.models;

public class TrackData {

    private String thumbPath;
    private String downloadedPath;

    public TrackData(String thumbPath, String downloadedPath) {
        super();
        this.thumbPath = thumbPath;
        this.downloadedPath = downloadedPath;
    }
    public TrackData() { }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }


    public String getDownloadedPath() {
        return downloadedPath;
    }

    public void setDownloadedPath(String downloadedPath) {
        this.downloadedPath = downloadedPath;
    }
}
