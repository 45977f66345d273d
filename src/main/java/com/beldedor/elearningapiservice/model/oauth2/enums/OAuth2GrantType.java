/*
 * Names the two OAuth2 grant types; each constant carries the same text in its Gson
 * @SerializedName and in property, so JSON and form fields send one wire value.
 */
package com.beldedor.elearningapiservice.model.oauth2.enums;

import com.google.gson.annotations.SerializedName;

public enum OAuth2GrantType {

    @SerializedName("password")
    PASSWORD("password"),

    @SerializedName("refresh_token")
    REFRESH_TOKEN("refresh_token");

    private final String property;

    OAuth2GrantType(String property) {
        this.property = property;
    }

    /**
     * The grant_type wire value; Retrofit sends @Field enums with toString().
     */
    @Override
    public String toString() {
        return this.property;
    }
}
