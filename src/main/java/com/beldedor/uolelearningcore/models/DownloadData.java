/*
 * Tracks one download: the ContentData being fetched, the id the download manager assigned, its
 * status, the owning user and, optionally, the track title. Identity rests on the content alone,
 * so hash-based collections treat two records for the same content as one entry, whatever their id
 * or status.
 */
package com.beldedor.uolelearningcore.models;

public class DownloadData {

    private ContentData content;

    private long downloadManagerId;

    private DownloadStatus status;

    private String username;

    private String contentTrackTitle;

    public ContentData getContent() {
        return content;
    }

    public void setContent(ContentData content) {
        this.content = content;
    }

    public long getDownloadManagerId() {
        return downloadManagerId;
    }

    public void setDownloadManagerId(long downloadManagerId) {
        this.downloadManagerId = downloadManagerId;
    }

    public DownloadStatus getStatus() {
        return status;
    }

    public void setStatus(DownloadStatus status) {
        this.status = status;
    }

    public DownloadData() {
    }

    public DownloadData(ContentData content, long downloadManagerId, DownloadStatus status, String username, String contentTrackTitle) {
        this.content = content;
        this.contentTrackTitle = contentTrackTitle;
        this.downloadManagerId = downloadManagerId;
        this.status = status;
        this.username = username;
    }

    /**
     * Leaves contentTrackTitle null.
     */
    public DownloadData(ContentData content, long downloadManagerId, DownloadStatus status, String username) {
        this.content = content;
        this.downloadManagerId = downloadManagerId;
        this.status = status;
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getContentTrackTitle() {
        return contentTrackTitle;
    }

    public void setContentTrackTitle(String contentTrackTitle) {
        this.contentTrackTitle = contentTrackTitle;
    }

    /**
     * Counts as equal whenever the other object is a DownloadData whose content equals this one's;
     * download id, status, username and title are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DownloadData))
            return false;

        return ((DownloadData) obj).getContent().equals(getContent());
    }

    /**
     * Hashes only content, to match equals, and returns 0 when content is null.
     */
    @Override
    public int hashCode() {
        return content == null ? 0 : content.hashCode();
    }
}
