package com.beldedor.uolelearningcore.models;

/**
 * Linha da tabela CategoryDownloads: o identificador da categoria baixada e o momento do download.
 */
public class CategoryDownload {

    private String id;
    private long timeStamp;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
