/*
 * Stores the id of a stream download and the stream's media type in the SecureSharedPreferences
 * store set up by PreferencesManager.
 */
package com.beldedor.uolelearningcore.tools.sharedpreferences;

import android.content.Context;

import com.google.common.net.MediaType;

public class ContentStreamPreferences extends PreferencesManager {

    private static final String STREAM_DOWNLOAD_ID = "stream_download_id";
    private static final String STREAM_MEDIA_TYPE = "stream_mediatype";

    public ContentStreamPreferences(Context context) {
        super(context);
    }

    public void setStreamDownloadId(long id) {
        securePreferences.putLong(STREAM_DOWNLOAD_ID, id);
    }

    public MediaType getMediaType() {
      // With nothing stored this falls back to MediaType.ZIP; a stored string that Guava cannot
      // parse makes MediaType.parse throw IllegalArgumentException.
      return MediaType.parse(securePreferences.getString(STREAM_MEDIA_TYPE, MediaType.ZIP.toString()));
    }

    public void setMediaType(MediaType mediaType) {
        securePreferences.putString(STREAM_MEDIA_TYPE, mediaType.toString());
    }

    public long getStreamDownloadId() {
        // Returns 0 when no id is stored, including after removeStreamDownloadId.
        return securePreferences.getLong(STREAM_DOWNLOAD_ID, 0);
    }

    public void removeStreamDownloadId() {
        securePreferences.remove(STREAM_DOWNLOAD_ID);
    }
}
