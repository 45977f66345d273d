/*
 * Builds Glide bitmap transformations that resize an image to a fixed height while keeping its
 * aspect ratio. getScale reads the device family string resource and picks the tablet or the phone
 * variant. The tablet variant never enlarges an image shorter than the target height, while the
 * phone variant always scales. Both ignore the width and height Glide passes in and use the key
 * argument as their cache id.
 */
package com.beldedor.uolelearningcore.tools.glide.bitmap;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.beldedor.uolelearningcore.R;

public class Transformator {

    private Context mContext;

    public Transformator(Context context){
        this.mContext = context;
    }

    public BitmapTransformation getScale(String key, int finalSize){

        BitmapTransformation transform;

        String deviceFamily = mContext.getResources().getString(R.string.header_device_family);

        // Only the exact text tablet selects tablet scaling; any other value, including a
        // different case, gets the smartphone variant.
        if(deviceFamily.equals("tablet"))
            transform = getTabletScale(key, finalSize);
        else
            transform = getSmartphoneScale(key, finalSize);

        return transform;
    }

    private BitmapTransformation getSmartphoneScale(final String key, final int finalSize){

        return new BitmapTransformation(mContext) {

            @Override
            protected Bitmap transform(BitmapPool pool, Bitmap bitmap, int outWidth, int outHeight) {

                // Float math keeps the ratio before truncation: an 800x600 bitmap with finalSize
                // 300 gives 800*300/600 = 400, so the result is 400x300. A 200x100 bitmap is
                // enlarged to 600x300.
                float width = (float) bitmap.getWidth() * finalSize / bitmap.getHeight();

                return Bitmap.createScaledBitmap(bitmap, (int) width, finalSize, true);
            }

            @Override
            public String getId() {
                // Glide folds this id into the cache key, so transforms that share a key share
                // cached results.
                return String.valueOf(key);
            }
        };
    }

    private BitmapTransformation getTabletScale(final String key, final int finalSize){
        return new BitmapTransformation(mContext) {

            @Override
            protected Bitmap transform(BitmapPool pool, Bitmap bitmap, int outWidth, int outHeight) {

                // An image already shorter than finalSize is returned unchanged, e.g. 400x200 with
                // finalSize 300 stays 400x200. Otherwise the same ratio math as the phone variant
                // applies.
                if (finalSize > bitmap.getHeight())
                    return bitmap;

                float width = (float) bitmap.getWidth() * finalSize / bitmap.getHeight();

                return Bitmap.createScaledBitmap(bitmap, (int) width, finalSize, true);
            }

            @Override
            public String getId() {
                return String.valueOf(key);
            }
        };
    }
}
