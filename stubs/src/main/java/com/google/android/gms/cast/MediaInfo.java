// Stand-in for Google Cast's MediaInfo: what to play on the device (url, type, stream type, metadata).
package com.google.android.gms.cast;

public final class MediaInfo {

    public static final int STREAM_TYPE_NONE = 0;
    public static final int STREAM_TYPE_BUFFERED = 1;

    private final String contentId;
    private final String contentType;
    private final int streamType;
    private final MediaMetadata metadata;

    /**
     * Nothing is checked here. The Cast library's MediaInfo rejects a null or empty content id,
     * and its build rejects a missing content type.
     */
    private MediaInfo(Builder builder) {
        contentId = builder.contentId;
        contentType = builder.contentType;
        streamType = builder.streamType;
        metadata = builder.metadata;
    }

    String getContentId() {
        return contentId;
    }

    @Override
    public String toString() {
        return metadata + " " + contentType + " (stream type " + streamType + ") " + contentId;
    }

    public static class Builder {
        private final String contentId;
        private String contentType;
        private int streamType = STREAM_TYPE_NONE;
        private MediaMetadata metadata;

        public Builder(String contentId) {
            this.contentId = contentId;
        }

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setStreamType(int streamType) {
            this.streamType = streamType;
            return this;
        }

        public Builder setMetadata(MediaMetadata metadata) {
            this.metadata = metadata;
            return this;
        }

        public MediaInfo build() {
            return new MediaInfo(this);
        }
    }
}
