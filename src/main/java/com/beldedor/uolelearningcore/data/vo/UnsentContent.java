package com.beldedor.uolelearningcore.data.vo;

import com.google.gson.annotations.SerializedName;

/**
 * Conteúdo acessado ou concluído que ainda será enviado ao servidor: {"id":"...","timestamp":...}.
 */
public class UnsentContent {

    @SerializedName("id")
    private String contentId;

    private long timestamp;

    public UnsentContent(long timestamp, String contentId) {
        this.timestamp = timestamp;
        this.contentId = contentId;
    }

    /**
     * Acesso feito agora, enviado na hora.
     */
    public UnsentContent(String contentId) {
        this(System.currentTimeMillis(), contentId);
    }

    public String getContentId() {
        return contentId;
    }
}
