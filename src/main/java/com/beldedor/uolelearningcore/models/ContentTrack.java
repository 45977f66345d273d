/*
 * Holds one playable track of content: text fields, a streaming and a download address, a
 * thumbnail, a completion flag, attached TrackData and a VR flag read from the JSON key "is_vr".
 * It implements Serializable, so it can be passed on as a whole object. Derived getters choose the
 * address to play and the local file name. Equality rests on the four fields that identify the
 * media, not on user state such as completion.
 */
package com.beldedor.uolelearningcore.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ContentTrack implements Serializable {

    private String author;

    private String title;

    private String description;

    private String info;

    private String streamingURL;

    private String downloadURL;

    private String thumb;

    private boolean isCompleted;
    private TrackData trackData;

    @SerializedName("is_vr")
    private boolean isVr;

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getStreamingURL() {
        return streamingURL;
    }

    public void setStreamingURL(String streamingURL) {
        this.streamingURL = streamingURL;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    /**
     * Removes every "%20" and then cuts from the last "/" to the end, so the returned name keeps
     * the slash; for example ".../My%20Class.mp4" gives "/MyClass.mp4". A null download address
     * gives null.
     */
    public String getFilename() {
        return downloadURL == null ? null : downloadURL.replace("%20", "").substring(downloadURL.replace("%20", "").lastIndexOf("/"), downloadURL.replace("%20", "").length());
    }

    /**
     * Uses the streaming address unless it is null or empty, and otherwise falls back to the
     * download address, which may itself be null.
     */
    public String getVideoURL() {
        if (getStreamingURL() != null && !getStreamingURL().isEmpty())
            return getStreamingURL();

        return getDownloadURL();
    }

    public boolean isCompleted() {
        return isCompleted;
    }

    public void setCompleted(boolean completed) {
        isCompleted = completed;
    }

    public boolean hasInfo() {
        return getInfo() != null && !getInfo().isEmpty();
    }

    public TrackData getTrackData() {
        return trackData;
    }

    public void setTrackData(TrackData trackData) {
        this.trackData = trackData;
    }

    /**
     * Compares only title, streaming address, download address and thumb, and two nulls count as
     * equal; author, description, info, completion, trackData and the VR flag do not affect
     * equality.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ContentTrack that = (ContentTrack) o;

        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (streamingURL != null ? !streamingURL.equals(that.streamingURL) : that.streamingURL != null) return false;
        if (downloadURL != null ? !downloadURL.equals(that.downloadURL) : that.downloadURL != null) return false;
        return !(thumb != null ? !thumb.equals(that.thumb) : that.thumb != null);

    }

    /**
     * Combines the same four fields as equals with the usual multiplier of 31 and 0 for null, so
     * equal tracks get equal hashes.
     */
    @Override
    public int hashCode() {
        int result = title != null ? title.hashCode() : 0;
        result = 31 * result + (streamingURL != null ? streamingURL.hashCode() : 0);
        result = 31 * result + (downloadURL != null ? downloadURL.hashCode() : 0);
        result = 31 * result + (thumb != null ? thumb.hashCode() : 0);
        return result;
    }

    public boolean isVrVideo() {
        return isVr;
    }
}
