package com.beldedor.uolelearningcore.server;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.Log;

import com.google.common.net.MediaType;
import com.beldedor.elearning.securitylayer.crypto.data.CryptoData;
import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.models.Content;
import com.beldedor.uolelearningcore.tools.holder.MessageHolder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Management of files for the system
 */
public class FilesManager {

    /**
     * Currently does nothing.
     *
     * @param file the file
     */
    public void addFileToServer(File file) {
    }

    /**
     * Creates (or empties) the directory for streamed content.
     *
     * @param context  android context
     * @param filePath the File path
     * @return the path of the stream directory, or null if it could not be created.
     */
    public static String createDirTreeForStream(Context context, String filePath) {
        String result = null;
        String coursesPath = String.format("%s/.courses/", context.getExternalFilesDir(null).getAbsolutePath());
        File stream = new File(coursesPath);
        if (stream.exists() || stream.mkdir()) {
            stream = new File(String.format("%s/.courses/stream", context.getExternalFilesDir(null).getAbsolutePath()));
            if (!stream.exists()) {
                if (!stream.mkdir())
                    return result;
            } else {
                deleteDirectoryContent(stream);
            }
            result = stream.getAbsolutePath();
        }
        return result;
    }

    /**
     * Creates necessary files for images available in the course context.
     *
     * @param context the Android context.
     * @return the path where the files where created.
     */
    public static String createDirTreeForImages(Context context) {
        String path = String.format("%s/.images/", context.getExternalFilesDir(null).getAbsolutePath());
        File images = new File(path);
        if (images.exists() || images.mkdir()) {
            return images.getAbsolutePath();
        }
        return null;
    }

    /**
     * Creates necessary files for the course context.
     *
     * @param context  the Android context.
     * @param streamId the stream id
     * @return the path where the files where created.
     */
    public static String createDirTree(Context context, String streamId) {
        String result = null;
        String baseSubdirectory = String.format("%s/.courses/", context.getExternalFilesDir(null).getAbsolutePath());
        File baseDir = new File(baseSubdirectory);
        if (baseDir.exists() || baseDir.mkdir()) {
            baseSubdirectory = String.format("%s/.courses/offline", context.getExternalFilesDir(null).getAbsolutePath());
            baseDir = new File(baseSubdirectory);
            if (baseDir.exists() || baseDir.mkdir()) {
                baseSubdirectory = String.format("%s/.courses/offline/%s", context.getExternalFilesDir(null).getAbsolutePath(), streamId);
                baseDir = new File(baseSubdirectory);
                if (!baseDir.exists()) {
                    if (!baseDir.mkdir()) {
                        return result;
                    }
                } else {
                    deleteDirectoryContent(baseDir);
                }
                result = baseDir.getAbsolutePath();
            }
        }
        return result;
    }

    private static void deleteDirectoryContent(File directory) {
        File[] files = directory.listFiles();
        for (File file : files) {
            deleteDirectory(file);
        }
    }

    /**
     * Verifies if the correct folder for a offline stream exists.
     *
     * @param context  the Android context.
     * @param streamId the stream id.
     * @return the boolean
     */
    public static boolean offlineContentFolderExists(Context context, String streamId) {
        String baseSubdirectory = String.format("%s/.courses/offline/%s", context.getExternalFilesDir(null).getAbsolutePath(), streamId);
        File baseDir = new File(baseSubdirectory);
        return baseDir.exists() && baseDir.list().length > 0;
    }

    /**
     * Creates a directory on the device.
     *
     * @param dirPath The path to the directory to be created. Can also be partial.
     * @return new directory, null if path param is null
     * @throws IOException the io exception
     */
    public static File createDirTree(String dirPath) throws IOException {
        File parentFile = null;
        if (dirPath != null) {
            String[] segments = dirPath.split("/");
            String path = "";
            for (String segment : segments) {
                path = path.concat(segment).concat("/");
                parentFile = new File(path);

                if (parentFile.exists()) {
                    if (parentFile.isFile()) {
                        throw new IOException(String.format("Path \"%s\" points to a file.", path));
                    }
                } else {
                    parentFile.mkdir();
                }
            }
        }

        return parentFile;
    }

    /**
     * Deletes a directory recursively.
     *
     * @param file The file to delete.
     * @return boolean boolean
     */
    public static boolean deleteDirectory(File file) {
        if (file.exists()) {

            File[] listFiles = file.listFiles();
            if (listFiles != null) {
                for (File target : listFiles) {
                    if (target.isDirectory()) {
                        deleteDirectory(target);
                    } else {
                        target.delete();
                    }
                }
            }
        }

        return file.delete();
    }

    /**
     * Delete only files under directory.
     *
     * @param file the file
     * @return the boolean
     */
    public static boolean deleteFiles(File file) {
        if (file.exists()) {

            File[] listFiles = file.listFiles();
            if (listFiles != null) {
                for (File target : listFiles) {
                    if (target.isDirectory()) {
                        deleteDirectory(target);
                    } else {
                        target.delete();
                    }
                }
            }
        }

        return true;
    }

    /**
     * Creates necessary files for CSS available in the course context.
     *
     * @param context the Android context.
     * @return the path where the CSS files where created.
     */
    public static String createDirTreeForCSS(Context context) {

        String path = String.format("%s/css/", context.getExternalFilesDir(null).getAbsolutePath());
        File cssDir = new File(path);

        if (cssDir.exists() || cssDir.mkdir()) {
            return cssDir.getAbsolutePath();
        } else {
            return null;
        }
    }

    /**
     * Offline delete folder.
     *
     * @param context the context
     * @param streamId the id of the Content
     */
    public static void offlineContentDeleteFolder(Context context, String streamId) {
        File file = new File(getBasePath(context) + "/.courses/offline/" + streamId);
        deleteFiles(file);
    }

    /**
     * Gets base path.
     *
     * @param context the context
     * @return the base path
     */
    public static String getBasePath(Context context) {
        return context.getExternalFilesDir(null).getAbsolutePath();
    }


    /**
     * Build the directory and filename to a Content Object
     *
     * @param context the context
     * @param content the Content Object
     * @return the file path
     */
    public static String getFilePath(Context context, Content content) {
        return getBasePath(context) + "/.courses/offline/" + content.getId() + "/" +
                content.getId() + extractFileExtension(content.getDownloadURL());
    }

    /**
     * gets the file extension out of a download url
     *
     * @param downloadUrl download url
     * @return the file extension
     */
    private static String extractFileExtension(String downloadUrl) {
        String urlPath = downloadUrl.split("[?#]", 2)[0];
        String name = urlPath.substring(urlPath.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot) : "";
    }

    /**
     * Create a directory
     *
     * @param directory the directory to be created
     */
    public static void createDirs(String directory) {
        File file = new File(directory);

        if (file.exists() == false) {
            file.mkdirs();
        }
    }


    /**
     * extracts a string from a file
     *
     * @param context  - the Context we're working on
     * @param fileName - the Filename we're looking for
     * @return the file content in string
     * @throws Exception the exception
     */
    public static String getStringFromFile(Context context, String fileName) throws Exception {
        File fl = context.getFileStreamPath(fileName);
        FileInputStream fin = new FileInputStream(fl);
        try {
            return convertStreamToString(fin);
        } finally {
            fin.close();
        }
    }

    /**
     * extracts a string from a stream content
     *
     * @param inputStream - the Stream we're working on
     * @return the stream content in string
     * @throws Exception the exception
     */
    private static String convertStreamToString(InputStream inputStream) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }


    private static boolean checkSpaceAvailable(Context context, Class from, long length) {
        boolean result = true;
        if (getAvailableSpace() <= length) {
            showNoSpaceAvailableDialog(context, from, length);
            result = false;
        }

        return result;
    }

    /**
     * Has space available.
     *
     * @param context the context
     * @param from    to predict if is from Content or Category
     * @param length  the Length
     * @return boolean
     */
    public static boolean hasSpaceAvailable(Context context, Class from, long length) {
        return checkSpaceAvailable(context, from, length);
    }

    /**
     * Has space available.
     *
     * @param context      the context
     * @param from         to predict if is from Content or Category
     * @param size         the Length
     * @param isCompressed whether the compressed content size multiplier applies
     * @return boolean
     */
    public static boolean hasSpaceAvailable(Context context, Class from, String size, boolean isCompressed) {
        long length = convertToBytes(size);

        return checkSpaceAvailable(context, from,
                isCompressed ? (long) (length * Content.COMPRESSED_CONTENT_SIZE_MULTIPLIER) : length);
    }

    /**
     * Gets available space.
     *
     * @return the available space
     */
    public static long getAvailableSpace() {

        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long bytesAvailable = (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();

        Log.d("Available", "Space: " + bytesAvailable);
        return bytesAvailable;
    }

    /**
     * Covert user size text to bytes.
     *
     * @param size the Size in String
     * @return the bytes
     */
    public static long convertToBytes(String size) {
        long multiplier = 1;
        long length = 0;
        try {
            String upper = size.toUpperCase().replace(',', '.');
            double value = Double.parseDouble(upper.replaceAll("[^0-9.]", ""));

            if (upper.contains("K")) {
                multiplier = 1024;
            } else if (upper.contains("M")) {
                multiplier = (long) Math.pow(1024d, 2d);
            } else if (upper.contains("G")) {
                multiplier = (long) Math.pow(1024d, 3d);
            }
            length = (long) (value * multiplier);
        } catch (NumberFormatException ex) {
            //do nothing.
        }
        return length;
    }

    private static void showNoSpaceAvailableDialog(Context context, Class from, long length) {

        MessageHolder msg = getMessageHolder(context);

        String message = "";

        if (from.equals(Content.class)) {
            message = msg.getStorageContentError(Formatter.formatFileSize(context, length));
        } else {
            message = msg.getStorageCategoryError(Formatter.formatFileSize(context, length));
        }

        AlertDialog versionDialog = new AlertDialog.Builder(context).create();
        versionDialog.setTitle(context.getString(R.string.dialog_no_free_space_title));
        versionDialog.setMessage(message);
        versionDialog.setCancelable(false);
        versionDialog.setButton(context.getString(R.string.dialog_version_update_button_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        versionDialog.show();
    }

    private static MessageHolder getMessageHolder(Context context) {
        return MessageHolder.getInstance(context);
    }

    /**
     * Get path and file for temporary streams files.
     *
     * @param context the context
     * @param type    the type
     * @return stream files path
     */
    public static String getStreamFilesPath(Context context, MediaType type) {

        String sourcePath = String.format("%s/.stream/temp", getBasePath(context));
        String compressedFile = sourcePath + (type.is(MediaType.PDF) ? ".pdf" : ".zip");

        // Check folders
        checkDirs(compressedFile);

        return compressedFile;
    }

    /**
     * Delete stream files path.
     *
     * @param context the context
     */
    public static void deleteStreamFilesPath(Context context) {
        String streamPath = String.format("%s/.stream", getBasePath(context));
        deleteFiles(new File(streamPath));
    }

    /**
     * Gets content file base path.
     *
     * @param content The content
     * @param activity  The activity
     * @return the content file base path
     */
    public static String getContentFileBasePath(Content content, Activity activity) {

        Context context = activity.getApplicationContext();

        return String.format(
                "%s/%s/%s",
                getBasePath(context),
                ".courses/offline",
                content.getId()
        );
    }

    /**
     * Get path to temporary streams files.
     *
     * @param context the context
     * @return stream path
     */
    public static String getStreamPath(Context context) {

        String sourcePath = String.format("%s/.stream/temp", getBasePath(context));

        // Check Folder
        checkDir(sourcePath);

        return sourcePath;
    }

    /**
     * Get path to temporary streams files.
     *
     * @return stream path
     */
    public static String getWebviewStreamUnzipPath() {
        return "//.stream/temp/";
    }

    /**
     * Check if a directory exists, if not, create one
     *
     * @param dir the directory
     */
    public static void checkDir(String dir) {
        File f = new File(dir);

        if (f.exists() == false) {
            f.mkdir();
        }
    }

    /**
     * Check if a path exists, if not, create its parent directories
     *
     * @param dir the path
     */
    public static void checkDirs(String dir) {
        File f = new File(dir);

        if (f.exists() == false) {
            f.getParentFile().mkdirs();
        }
    }

    /**
     * Encrypt given file.
     *
     * @param originPath the Origin path for the file to be encrypted
     */
    public static void encryptFile(String originPath) {
        File originFile = new File(originPath);
        CryptoData.crypto(originFile, originFile);
    }

    /**
     * Decrypt given path.
     *
     * @param originPath the Origin path for the file to be decrypted
     */
    public static void decryptFile(String originPath) {
        File originFile = new File(originPath);
        CryptoData.crypto(originFile, originFile);
    }
}
