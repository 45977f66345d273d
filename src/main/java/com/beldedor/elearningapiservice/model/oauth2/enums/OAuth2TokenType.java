/*
 * OAuth2 token types, each annotated so Gson reads and writes it as the same lowercase string that
 * its property returns.
 */
package com.beldedor.elearningapiservice.model.oauth2.enums;

import com.google.gson.annotations.SerializedName;

public enum OAuth2TokenType {

    //Bearer Token
    @SerializedName("bearer")
    BEARER("bearer"),

    //OAuth2 MAC Token
    @SerializedName("mac")
    MAC("mac");

    private final String property;

    OAuth2TokenType(String property) {
        this.property = property;
    }

    public String getProperty() {
        return this.property;
    }

}
