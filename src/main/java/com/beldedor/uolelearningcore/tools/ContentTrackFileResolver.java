/*
 * Resolves the local thumbnail and content file paths for one track of a downloaded content and
 * packages them as TrackData. getContentPath answers only when the whole content is downloaded,
 * and if no file is found for the track's current filename it re-encrypts the file stored under
 * the track title and renames it to that filename. generateTrackData combines the thumbnail and
 * content lookups for the track passed to the constructor.
 */
package com.beldedor.uolelearningcore.tools;

import android.app.Activity;

import com.beldedor.elearning.securitylayer.crypto.data.CryptoData;
import com.beldedor.uolelearningcore.models.Content;
import com.beldedor.uolelearningcore.models.ContentTrack;
import com.beldedor.uolelearningcore.models.TrackData;
import com.beldedor.uolelearningcore.server.NativeContentFilesManager;

import java.io.File;

public class ContentTrackFileResolver {

    private Content content;
    private String basePath;
    private Activity mActivity;
    private final ContentTrack contentTrack;

    public ContentTrackFileResolver(Content content, ContentTrack contentTrack, String basePath, Activity mActivity) {
        this.content = content;
        this.basePath = basePath;
        this.mActivity = mActivity;
        this.contentTrack = contentTrack;
    }

    private String moveToNewPath(String title, String filepath, String filename) {
        // The old file is the one getContentFilename resolves for the title followed by a dot; it
        // is re-encrypted before the rename, so the file under the new name holds the upgraded
        // data.
        final String oldPathFile = String.format("%s/%s",filepath,NativeContentFilesManager.getContentFilename(filepath, title+"."));
        final File oldFile = new File(oldPathFile);

        final String newPathFile = String.format("%s/%s",filepath,filename);

        CryptoData.upgradeEncrypt(oldFile);
        oldFile.renameTo(new File(newPathFile));

        return filename;
    }

    public String getThumbFilePath(String title) {
        // Thumbnails sit in basePath as title_thumb.png; a missing file yields null instead of a
        // path.
        String thumbFile = String.format("%s/%s", basePath, String.format("%s_%s", title, "thumb.png"));
        final File file = new File(thumbFile);

        if (!file.exists()) {
            thumbFile = null;
        }

        return thumbFile;
    }

    public String getContentPath(ContentTrack contentTrack) {
        String contentPath = null;

        final boolean isDownloaded = NativeContentFilesManager.isNativeContentDownloaded(mActivity.getApplicationContext(),
                content.getTracks(), content.getId());

        if (isDownloaded) {
            String contentFilepath = NativeContentFilesManager.getContentFilename(basePath, contentTrack.getFilename());

            if (contentFilepath == null) {
                contentFilepath = moveToNewPath(contentTrack.getTitle(), basePath, contentTrack.getFilename());
            }

            // basePath and the file name are concatenated directly, with no separator added here.
            contentPath = basePath+contentFilepath;
        }

        return contentPath;
    }

    public TrackData generateTrackData() {
        return new TrackData(getThumbFilePath(contentTrack.getTitle()), getContentPath(contentTrack));
    }
}
