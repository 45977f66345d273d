package com.beldedor.uolelearningcore.tools;

import android.graphics.Bitmap;

import com.beldedor.uolelearningcore.database.dao.PictureDataDAO;
import com.beldedor.uolelearningcore.models.PictureData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SaveImageExecutor {
    private PictureDataDAO pdDAO;
    private String path;
    private PictureData data;
    private Bitmap pictureBmp;
    private static final ExecutorService SHARED_SERVICE = Executors.newSingleThreadExecutor();

    public SaveImageExecutor(PictureDataDAO pictureDataDAO, String path, PictureData data, Bitmap bmp) {
        this.pdDAO = pictureDataDAO;
        this.path = path;
        this.data = data;
        this.pictureBmp = bmp;
    }

    /**
     * Returns at once, and the write and insert run later on a single worker thread shared by all instances.
     * Saves queued on the same instance run in order, and failures are only printed.
     */
    synchronized void saveImage() {

        SHARED_SERVICE.execute( () -> {
            File imageFile = new File(path);

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(imageFile);

                // PNG is lossless, so the quality value 90 has no effect.
                pictureBmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
                // Runs after compress whatever it returns, but is skipped if opening the file
                // throws.
                pdDAO.insert(data);

            } catch (Exception error) {
                error.printStackTrace();
            } finally {
                if(fos!=null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

}
