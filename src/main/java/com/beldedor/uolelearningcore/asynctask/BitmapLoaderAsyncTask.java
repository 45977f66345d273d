/*
 * Loads a picture for an image view off the main thread, reading only a locally stored copy whose
 * path PictureUtil derives from the first URL. doInBackground converts the raw parameters and
 * calls loadBitmap. onPostExecute then hands the result to displayBitmap, which sets it on the
 * view only when a bitmap was decoded.
 */
package com.beldedor.uolelearningcore.asynctask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.beldedor.uolelearningcore.tools.PictureUtil;

import java.io.File;
import java.util.Arrays;

public class BitmapLoaderAsyncTask extends AsyncTask {

private static final String TAG = "BitmapLoaderAsyncTask";
private Context mContext;
private volatile ImageView mImageView;
private boolean imageWasLoaded;

public BitmapLoaderAsyncTask(Context mContext, ImageView mImageView) {
  this.mContext = mContext;
  this.mImageView = mImageView;
}

@Override
protected void onProgressUpdate(Object[] progress) {
  reportProgress((Void[]) progress);
}

protected void reportProgress(Void... progress) {
  super.onProgressUpdate(progress);
}

@Override
protected Object doInBackground(Object[] urls) {
  // Every parameter must be a String, because copying into a String array throws an
  // ArrayStoreException otherwise; only the first one is used.
  return loadBitmap(Arrays.copyOf(urls, urls.length, String[].class));
}

@Override
protected void onPostExecute(Object result) {
  displayBitmap((Bitmap) result);
}

protected Bitmap loadBitmap(String... urls) {
  // Stays null when no path is known, the file does not exist, decoding returns nothing or memory
  // runs out.
  Bitmap bitmap = null;
  Log.i(TAG, "Loading image for url: " + urls[0]);
  // get backup image if possible
  String url = urls[0];
  String picturePath = PictureUtil.getPicturePath(mContext, url);
  if (picturePath != null) {
    Log.i("UOLeLearning.images_loading", "Local image path:" + picturePath);
    File localImage = new File(picturePath);
    if (localImage.exists()) {
      Log.i("UOLeLearning.images_loading", "Local image backup found");

      try {
        bitmap = BitmapFactory.decodeFile(localImage.getAbsolutePath());
      } catch (OutOfMemoryError ignore) {
      }
    }
  }

  return bitmap;
}

protected void displayBitmap(Bitmap result) {
  // A null result leaves the view's current image untouched.
  if (result != null) {
    mImageView.setImageBitmap(result);
  } else {
    Log.i("UOLeLearning.images_loading", "Request canceled manually");
  }

  super.onPostExecute(result);
}

@Override
protected void onCancelled() {
  Log.i("UOLeLearning.images_loading", "Request onCancelled()");
  super.onCancelled();
}
}
