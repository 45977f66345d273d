/*
 * Names the login background images for phones and tablets and a base image address, read from
 * img_-prefixed keys. The private fields have getters only, so deserialization alone sets them,
 * and an absent key makes its getter return null.
 */
package com.beldedor.uolelearningcore.models.settings.nested;

import com.google.gson.annotations.SerializedName;

public class ImageResources {

    public String getLoginBackgroundPhone() {
        return loginBackgroundPhone;
    }

    @SerializedName("img_login_background_phone") private String loginBackgroundPhone;

    public String getLoginBackgroundTablet() {
        return loginBackgroundTablet;
    }

    @SerializedName("img_login_background_tablet") private String loginBackgroundTablet;

    /** Where the images the properties name ("*_image") are fetched from: base + name + ".png". */
    public String getBaseUrl() {
        return baseUrl;
    }

    @SerializedName("img_base_url") private String baseUrl;

}
