/*
 * Counts downloaded tracks per content item, storing each count as an int under the raw content id
 * in the store that PreferencesManager sets up.
 */
package com.beldedor.uolelearningcore.tools.sharedpreferences;

import android.content.Context;

public class ContentTrackDownloadPreferences extends PreferencesManager {

    public ContentTrackDownloadPreferences(Context context) {
        super(context);
    }

    public int incrementContentTrackDownloaded(String contentID) {
        int count = getCountContentTracksDownloaded(contentID);
        securePreferences.putInt(contentID, count + 1);
        // The value is read back after writing, so the result is what the store now holds; the
        // first call for an id returns 1.
        return getCountContentTracksDownloaded(contentID);
    }

    public int getCountContentTracksDownloaded(String contentID) {
        return securePreferences.getInt(contentID, 0);
    }

    public void resetCount(String contentId) {
        securePreferences.putInt(contentId, 0);
    }
}
