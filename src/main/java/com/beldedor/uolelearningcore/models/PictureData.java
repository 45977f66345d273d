package com.beldedor.uolelearningcore.models;

/**
 * Liga a URL remota de uma imagem ao arquivo local onde ela foi salva.
 */
public class PictureData {

    private String remoteUrl;

    private String localPath;

    public PictureData(String remoteUrl, String localPath) {
        this.remoteUrl = remoteUrl;
        this.localPath = localPath;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public String getLocalPath() {
        return localPath;
    }
}
