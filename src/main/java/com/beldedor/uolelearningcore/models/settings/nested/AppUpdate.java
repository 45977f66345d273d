/*
 * Flags and text about an available app update, read via Gson; absent boolean keys leave the flags
 * false.
 */
package com.beldedor.uolelearningcore.models.settings.nested;

import com.google.gson.annotations.SerializedName;

public class AppUpdate {
    @SerializedName("skip_update")
    public boolean skipUpdate;

    @SerializedName("update_available")
    public boolean updateAvailable;

    @SerializedName("text_update_available")
    public String textUpdateAvailable;
}
