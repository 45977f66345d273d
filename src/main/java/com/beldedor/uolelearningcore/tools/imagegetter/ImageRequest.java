/*
 * Volley request that turns an HTTP response body into a Bitmap and passes it to a
 * VolleyImageGetterRequester. Parsing runs on Volley's worker thread. A successful result goes out
 * through deliverResponse, and any failure goes to the error listener given to the constructor.
 */
package com.beldedor.uolelearningcore.tools.imagegetter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.net.HttpURLConnection;

public class ImageRequest extends Request<Bitmap> {

    private VolleyImageGetterRequester mRequester;

    public ImageRequest(int method, String url, Response.ErrorListener listener, VolleyImageGetterRequester requester) {
        super(method, url, listener);
        mRequester = requester;
    }

    @Override
    protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
        Response<Bitmap> parsed;
        if (response.statusCode == HttpURLConnection.HTTP_OK) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(response.data, 0, response.data.length);
            // BitmapFactory returns null when the bytes are not a decodable image, so a 200
            // response with a non-image body still ends as an error.
            if (bitmap != null) {
                // The cache entry is built from the response headers, so Volley caches the bitmap
                // only as those headers allow.
                parsed = Response.success(bitmap, HttpHeaderParser.parseCacheHeaders(response));
            } else {
                parsed = Response.error(new VolleyError("The response for the requested image is invalid. Request:" + response.toString()));
            }
        } else {
            parsed = Response.error(new VolleyError("The server didn't respond with 200. Request:" + response.toString()));
        }
        return parsed;
    }

    @Override
    protected void deliverResponse(Bitmap bitmap) {
        // The requester must be non-null; it decides whether the bitmap goes to a Target or to an
        // ImageView.
        mRequester.deliverImage(bitmap);
    }
}
