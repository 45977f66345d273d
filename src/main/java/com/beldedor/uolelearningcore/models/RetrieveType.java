package com.beldedor.uolelearningcore.models;

/**
 * Como um conteúdo é obtido. O valor do JSON ("download", "stream", "both", "web_only") é lido em
 * maiúsculas pelo nome da constante.
 */
public enum RetrieveType {

    DOWNLOAD("download"),
    STREAM("stream"),
    BOTH("both"),
    WEB_ONLY("web_only");

    private String type;

    RetrieveType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
