/*
 * Downloads a remote image through Glide on a background AsyncTask and moves the fetched file to a
 * chosen directory under a chosen name. Create the instance with with(context) before calling
 * download, because the task reads the stored context. Success and failure are only logged, and
 * the caller gets no callback or result.
 */
package com.beldedor.uolelearningcore.tools.glide;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.google.common.io.Files;
import com.beldedor.uolelearningcore.server.FilesManager;

import java.io.File;

public class ImageStore {

	private static final String TAG = "ImageStore";
	/**
	 * Last file Glide handed back; the background thread writes it on each download.
	 */
	private File imageFile;
    private Context mContext;

	/**
	 * Factory that binds the context each download uses; every call returns a new instance.
	 */
	public static ImageStore with(Context context) {

		ImageStore imageStore = new ImageStore();
        imageStore.mContext = context;

		return imageStore;
	}

	/**
	 * Returns at once while the work runs later on the AsyncTask executor. Example: directory /d
	 * and name a.jpg give the target path /d/a.jpg.
	 */
	public void download(String imagePath, String destinationDirectory, String imageName) {

		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {

                File imageDownloaded;
                FutureTarget<File> futureTarget;

				futureTarget = Glide.with(mContext)
                        .load(imagePath)
                        .downloadOnly(1280, 720);

				try {
					// get blocks this background thread until Glide has the source file and throws
					// if the download fails, which lands in the catch below.
					imageFile = futureTarget.get();

					// The directory must exist before the move, so it is created first.
					FilesManager.createDirs(destinationDirectory);

					imageDownloaded = new File(String.format("%s/%s", destinationDirectory, imageName));

					// Guava's move relocates Glide's downloaded file to the target path instead of
					// copying it.
					Files.move(imageFile, imageDownloaded);

					Log.d(TAG, "Store with success at " + String.format("%s/%s", destinationDirectory, imageName));

				}catch (Exception ex){
					Log.e(TAG, "Failed to store image at " + String.format("%s/%s", destinationDirectory, imageName), ex);
				}

				return null;
			}
		}.execute();


	}

}
