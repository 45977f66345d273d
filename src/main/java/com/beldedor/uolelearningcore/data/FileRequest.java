/*
 * A Volley request that hands the raw response body bytes to its listener, with a cache entry
 * built from the response headers and no decoding.
 */
package com.beldedor.uolelearningcore.data;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

public class FileRequest extends Request<byte[]> {
  private Response.Listener<byte[]> mListener;
  private String mPath;

  public FileRequest(int method, String url, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
    super(method, url, errorListener);
    this.mListener = listener;
  }

  @Override
  protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
    return Response.success(response.data,
            HttpHeaderParser.parseCacheHeaders(response));
  }

  @Override
  protected void deliverResponse(byte[] response) {
    // Passes the unmodified bytes on Volley's delivery thread, normally the main thread.
    mListener.onResponse(response);
  }
}
