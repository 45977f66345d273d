package com.beldedor.uolelearningcore.receivers.eventbus.content;

import com.beldedor.uolelearningcore.models.ContentData;
import com.beldedor.uolelearningcore.models.DownloadData;
import com.beldedor.uolelearningcore.receivers.eventbus.MessageEventModel;

/**
 * The type Content event model.
 */
public class ContentEventModel implements MessageEventModel {

    private String contentId;

    private ContentData contentData;

    private DownloadData downloadInfo;

    /**
     * Instantiates a new Content event model.
     *
     * @param contentId    the content id
     * @param downloadInfo the download info
     */
    public ContentEventModel (String contentId, DownloadData downloadInfo) {
        this.contentId = contentId;
        this.downloadInfo = downloadInfo;
    }

    /**
     * Instantiates a new Content event model.
     */
    public ContentEventModel () {
       
    }

    /**
     * Gets content id.
     *
     * @return the content id
     */
    public String getContentId () {
        return contentId;
    }

    /**
     * Sets content id.
     *
     * @param contentId the content id
     */
    public void setContentId (String contentId) {
        this.contentId = contentId;
    }

    /**
     * Gets download info.
     *
     * @return the download info
     */
    public DownloadData getDownloadInfo () {
        return downloadInfo;
    }

    /**
     * Sets download info.
     *
     * @param downloadInfo the download info
     */
    public void setDownloadInfo (DownloadData downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    /**
     * Gets content data.
     *
     * @return the content data
     */
    public ContentData getContentData () {
        return contentData;
    }

    /**
     * Sets content data.
     *
     * @param contentData the content data
     */
    public void setContentData (ContentData contentData) {
        this.contentData = contentData;
    }
}
