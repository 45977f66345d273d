/*
 * Holds the title, address, thumbnail and streaming flag of one video and turns them into a Google
 * Cast MediaInfo for a receiver to play. The streaming flag alone decides the MIME type: true
 * gives the mpegurl playlist type and false gives MP4. Fields are mutable and nothing is validated
 * until toMediaInfo reads them, so set them before converting.
 */
package com.beldedor.uolelearningcore.tools.chromecast.vo;

import android.net.Uri;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.images.WebImage;
import com.beldedor.uolelearningcore.tools.chromecast.enums.MediaContentType;

public class ChromecastVideo {
    private String url;
    private String title;
    private String thumb;
    private boolean isStreaming;

    public ChromecastVideo(String title, String url, boolean isStreaming){
        this.title = title;
        this.url = url;
        this.isStreaming = isStreaming;
    }

    public ChromecastVideo(){}

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setIsStreaming(boolean isStreaming){
        this.isStreaming = isStreaming;
    }

    public boolean isStreaming(){
        return this.isStreaming;
    }

    /**
     * Example: isStreaming true yields MPEG_URL, whose string is application/x-mpegurl; false
     * yields MP4, whose string is video/mp4.
     */
    public MediaContentType getContentType(){
        return this.isStreaming ? MediaContentType.MPEG_URL: MediaContentType.MP4;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public MediaInfo toMediaInfo()
    {
        // The stream type is buffered whatever the streaming flag says; only the content type
        // follows the flag.
        MediaInfo.Builder mediaBuilder = new MediaInfo.Builder(this.url)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(this.getContentType().toString());

        // The metadata is typed as a movie and carries the title plus any thumbnail images.
        MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        movieMetadata.putString(MediaMetadata.KEY_TITLE, this.title);

        // A null or empty thumb skips the images, so the metadata then has no artwork.
        if(this.thumb != null && !this.thumb.isEmpty())
        {
            movieMetadata.addImage(new WebImage(Uri.parse(this.thumb)));
            movieMetadata.addImage(new WebImage(Uri.parse(this.thumb)));
        }

        mediaBuilder.setMetadata(movieMetadata);

        return mediaBuilder.build();
    }
}
