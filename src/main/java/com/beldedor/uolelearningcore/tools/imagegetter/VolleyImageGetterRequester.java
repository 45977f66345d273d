/*
 * Collects a URL, an optional Picasso Transformation and a destination, then queues a Volley image
 * request on the shared queue from VolleyImageGetter. When the response arrives it is transformed,
 * if a transformation was set, and written to the Target or ImageView chosen by the last into
 * call.
 */
package com.beldedor.uolelearningcore.tools.imagegetter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

/**
 * Fluent builder: load, then optionally transform, then into. deliverImage passes bitmaps to the Target or
 * ImageView given to into.
 */
public class VolleyImageGetterRequester {

    private Activity mActivity;
    private RequestQueue mQueue;
    private String mRequestUrl;
    private ImageView mImageView;
    private static final int maxWidth = 0; // 0 == no need to resize
    private Transformation mTransformation;
    private Target mTarget;
    /**
     * This flag and the destination fields are read only when the response arrives, so another
     * into on the same instance changes where an earlier pending image goes.
     */
    private boolean isTargetRequest;

    public VolleyImageGetterRequester(Activity activity, RequestQueue queue) {
        mActivity = activity;
        mQueue = queue;
    }

    public VolleyImageGetterRequester load(String url) {
        mRequestUrl = url;
        return this;
    }

    public VolleyImageGetterRequester transform(Transformation transformation) {
        mTransformation = transformation;
        return this;
    }

    public void into(final Target target) {
        isTargetRequest = true;
        mTarget = target;
        makeRequest();
    }

    public void into(ImageView imageView) {
        isTargetRequest = false;
        mImageView = imageView;
        makeRequest();
    }

    private void makeRequest() {
        // load must be called first, because mRequestUrl becomes the request URL. A maximum width
        // and height of 0 decode at full size, and the null argument passes no preferred bitmap
        // config.
        com.android.volley.toolbox.ImageRequest request = new com.android.volley.toolbox.ImageRequest(mRequestUrl,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        // The response goes through mTransformation when transform was called
                        deliverImage(mTransformation != null ? mTransformation.transform(response) : response);
                    }
                }, maxWidth, maxWidth, null,
                new Response.ErrorListener() {
                    // Failures are dropped, so the Target or ImageView keeps its old state and
                    // Target.onBitmapFailed is never called.
                    public void onErrorResponse(VolleyError error) {
                        //no need to do anything
                    }
                });
        // The tag lets VolleyImageGetter cancel this request when the queue is switched to another
        // activity.
        request.setTag(VolleyImageGetter.REQUEST_TAG);
        mQueue.add(request);
    }

    public void deliverImage(Bitmap bitmap) {
        // The Target receives null as its load source because the image did not come through
        // Picasso.
        if (isTargetRequest) mTarget.onBitmapLoaded(bitmap, null);
        else mImageView.setImageBitmap(bitmap);
    }
}
