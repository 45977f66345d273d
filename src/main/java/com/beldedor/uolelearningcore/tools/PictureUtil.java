/*
 * Maps image keys to local file paths recorded in the database and saves bitmaps there.
 * getPicturePath reads the stored PictureData for a key; savePicture reuses a key's existing path
 * or derives a new one from the SHA-1 hex of the key under the app's external files directory,
 * then hands the record and bitmap to SaveImageExecutor.
 */
package com.beldedor.uolelearningcore.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.beldedor.uolelearningcore.database.DBHelper;
import com.beldedor.uolelearningcore.database.dao.PictureDataDAO;
import com.beldedor.uolelearningcore.models.PictureData;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PictureUtil {

    public static String getPicturePath(Context context, String key) {
        // Stays null when the key has no stored record.
        String localPath = null;

        DBHelper dbHelper = DBHelper.getInstance(context.getApplicationContext());
        PictureDataDAO pictureDataDAO = new PictureDataDAO(dbHelper, context.getApplicationContext());
        PictureData pictureData = pictureDataDAO.get(key);

        if (pictureData != null) {
            localPath = pictureData.getLocalPath();
        }

        return localPath;
    }

    public static void savePicture(Context context, String key, Bitmap picture) {
        try {
            String localPath = null;

            DBHelper dbHelper = DBHelper.getInstance(context.getApplicationContext());
            PictureDataDAO pictureDataDAO = new PictureDataDAO(dbHelper, context);
            PictureData pictureData = pictureDataDAO.get(key);

            if (pictureData != null) {
                localPath = pictureData.getLocalPath();
            } else if (Environment.getExternalStorageDirectory() != null) {
                String path = context.getExternalFilesDir(null).getAbsolutePath();

                // Hashing the key gives a 40-character hex file name without path separators,
                // whatever the key contains.
                String extractedImageName = makeSHA1Hash(key);

                localPath = String.format("%s/%s", path, extractedImageName);
            }

            // When no record exists and external storage is unavailable, localPath is still null
            // here and goes to SaveImageExecutor as is.
            pictureData = new PictureData(key, localPath);

            SaveImageExecutor saveImageExecutor = new SaveImageExecutor(pictureDataDAO, localPath, pictureData, picture);
            saveImageExecutor.saveImage();
        } catch (Exception e) {
            // Any failure, including a missing SHA1 algorithm, is printed and not rethrown to the
            // caller.
            e.printStackTrace();
        }
    }

    private static String makeSHA1Hash(String input)
            throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA1");
        md.reset();
        // getBytes uses the platform default charset, so the hash of a non-ASCII key depends on
        // that charset.
        byte[] buffer = input.getBytes();
        md.update(buffer);
        byte[] digest = md.digest();

        String hexStr = "";
        for (int i = 0; i < digest.length; i++) {
            // Adding 0x100 forces three hex digits so substring(1) keeps two with a leading zero:
            // byte 0x0a gives 266, "10a", then "0a"; byte 0xff gives 511, "1ff", then "ff".
            hexStr += Integer.toString((digest[i] & 0xff) + 0x100, 16)
                    .substring(1);
        }
        return hexStr;
    }
}
