package com.beldedor.uolelearningcore.server;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.beldedor.elearning.securitylayer.crypto.data.CryptoData;
import com.beldedor.elearning.securitylayer.crypto.exception.CryptoException;
import com.beldedor.uolelearningcore.database.dao.DownloadsDataDAO;
import com.beldedor.uolelearningcore.models.Content;
import com.beldedor.uolelearningcore.models.ContentTrack;
import com.beldedor.uolelearningcore.models.DownloadStatus;
import com.beldedor.uolelearningcore.tools.sharedpreferences.ContentTrackDownloadPreferences;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The type Native content files manager.
 */
public class NativeContentFilesManager {

    private static final String TAG = "NativeContentFilesManager";

    private static ContentTrackDownloadPreferences contentTrackDownloadPreferences;
    private static DownloadsDataDAO downloadsDataDAO;

    /**
     * Store native content.
     *
     * @param context    the context
     * @param oldPath    the old path
     * @param targetPath the destination path
     * @param content    the content
     */
    @SuppressLint("LongLogTag")
    public static void storeNativeContent (final Context context, final String oldPath, final String targetPath, final Content content) {

        contentTrackDownloadPreferences = new ContentTrackDownloadPreferences(context);

        String sourcePath = oldPath;

        try {
            downloadsDataDAO = new DownloadsDataDAO(context);

            sourcePath = oldPath.substring(0, oldPath.lastIndexOf("/"));

            for (String name : getNativeFilesNames(sourcePath, content)) {
                File originFile = new File(getNativeFilePath(sourcePath, name, content.getTracks()));
                CryptoData.crypto(originFile, originFile);
                if (!originFile.renameTo(new File(getNativeFilePath(targetPath, name, content.getTracks())))) {
                    Log.e(TAG, "Error while moving new file.");
                    return;
                }
            }

            Log.i(TAG, "Native content downloaded with success!");

            downloadsDataDAO.updateDownloadData(content.getId(), DownloadStatus.FINISHED);

        } catch (Exception e) {
            deleteOldPath(sourcePath);
            Log.e(TAG, "Error while moving new file.");
        } finally {

            contentTrackDownloadPreferences.resetCount(content.getId());
        }

        deleteOldPath(sourcePath);
    }

    private static String getNativeFilePath (String dirPath, String name, List<ContentTrack> tracks) {

        String baseFilename = dirPath;

        for (ContentTrack contentTrack : tracks) {

            if (name.contains(contentTrack.getFilename())) {
                baseFilename = String.format("%s/%s", baseFilename, contentTrack.getFilename());
                break;
            }
        }

        return baseFilename;
    }

    private static List<String> getNativeFilesNames (String oldPath, Content content) {

        List<String> names = new ArrayList<>();

        for (ContentTrack contentTrack : content.getTracks()) {
            String completeName = getContentFilename(oldPath, contentTrack.getFilename());
            names.add(completeName);
        }

        return names;
    }

    /**
     * Verifies if a content filename exists over a specific directory and, if it does, returns the same filename.
     * This method ensures that the correct filename is used when adding the downloaded files into the newly created file.
     *
     * @param path          the download path we want to search on.
     * @param contentSource the content source name, required to identify if the filename in the path is contained on it.
     *                      The source is obtained from the API.
     * @return the content filename
     */
    public static String getContentFilename (String path, String contentSource) {
        File contentDir = new File(path);
        File[] files = contentDir.listFiles();
        String filename = null;
        for (File file : files) {
            String filePath = file.getAbsolutePath();
            if (filePath.contains(contentSource)) {
                int start = filePath.indexOf(contentSource);
                int end = filePath.length();
                filename = filePath.substring(start, end);
            }
        }
        return filename;
    }

    /**
     * Gets file extension from a file name.
     *
     * @param fileName the file name
     * @return the file extension
     */
    public static String getFileExtension (String fileName) {
        String extension;
        if (!fileName.contains(".")) {
            extension = ".mp4";
        } else {
            extension = fileName.substring(fileName.lastIndexOf("."), fileName.length());
            if (extension.contains("/") || extension.length() > 4) {
                extension = ".mp4";
            }
        }
        return extension;
    }

    private static void deleteOldPath (String path) {
        File file = new File(path);
        if (file.isDirectory()) {
            String[] children = file.list();
            for (int i = 0; i < children.length; i++) {
                new File(file, children[i]).delete();
            }
        }
    }

    /**
     * Gets encrypted content path.
     *
     * @param contentPath the content path
     * @param contentName the content name
     * @return the encrypted content path
     * @throws CryptoException the crypto exception
     * @throws IOException     the io exception
     */
    public static String getEncryptedContentPath (String contentPath, String contentName) throws CryptoException, IOException {
        return String.format("%s/%s", contentPath, contentName);
    }

    /**
     * Verifies if native content was correctly downloaded.
     *
     * @param context        the context
     * @param tracks         the content tracks
     * @param streamIdString the content stream id string
     * @return true or false boolean
     */
    public static boolean isNativeContentDownloaded (Context context, ArrayList<ContentTrack> tracks, String streamIdString) {
        String path = String.format("%s/%s/%s", FilesManager.getBasePath(context), ".courses/offline", streamIdString);
        File contentDir = new File(path);

        return tracks != null && (contentDir.exists() && contentDir.listFiles().length >= tracks.size());
    }

    /**
     * Verifies if content was already decrypted and loaded.
     *
     * @param contentPath the content path
     * @param contentName the content name
     * @return whether the decrypted file exists
     */
    public static boolean isContentDecrypted (String contentPath, String contentName) {
        String path = getTempDecryptedPath(contentPath, contentName).concat("/").concat(contentName);
        File file = new File(path);
        return file.exists();
    }

    /**
     * Gets the decrypted content path.
     *
     * @param contentPath the content path
     * @param contentName the content name
     * @return the decrypted content path
     * @throws CryptoException the crypto exception
     */
    public static String getDecryptedContentPath (String contentPath, String contentName) throws CryptoException {
        String decryptedContentName = deleteInvalidChars(contentName);
        String decryptedPath = getTempDecryptedPath(contentPath, decryptedContentName);

        if (!isContentDecrypted(contentPath, decryptedContentName)) {
            File file = new File(decryptedPath.concat("/").concat(decryptedContentName));
            try {
                CryptoData.crypto(new File(contentPath), file);
            } catch (RuntimeException e) {
                file.delete();
                throw new CryptoException("Could not decrypt " + contentPath, e);
            }
        }

        return decryptedPath.concat("/").concat(decryptedContentName);
    }

    private static String getTempDecryptedPath (String contentPath, String contentName) {

        String decryptedPath = contentPath.substring(0, contentPath.lastIndexOf("/"))
                .concat("/")
                .concat("temp");

        FilesManager.createDirs(decryptedPath);

        return decryptedPath;
    }

    /**
     * Delete invalid characters in filename.
     *
     * @param contentName the content name
     * @return the string
     */
    @Deprecated
    public static String deleteInvalidChars (String contentName) {

        String[] invalidChars = {"/", "\\", ":", "*", "\"", "<", ">", "|", "?"};

        for (String invalidChar : invalidChars) {
            contentName = contentName.replace(invalidChar, "");
        }

        return contentName;
    }
}
