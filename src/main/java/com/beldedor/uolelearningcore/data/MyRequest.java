/*
 * A Volley JSON request that sends an optional JSONObject body and parses each reply into a
 * ResponseData holding the headers and a JSONObject. Object replies are kept as they are and
 * top-level arrays are wrapped, so listeners always receive an object.
 */
package com.beldedor.uolelearningcore.data;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyRequest extends JsonRequest<ResponseData> {
  private final Response.Listener<ResponseData> mListener;
  private String TAG = "MyRequest";

  public MyRequest(int method, String url, JSONObject requestBody,
                   Response.Listener<ResponseData> listener,
                   Response.ErrorListener errorListener) {
    // A null body is passed on as null, so no payload is sent.
    super(method, url, (requestBody == null) ? null : requestBody.toString(), listener, errorListener);
    this.mListener = listener;
  }

  @Override
  protected Response<ResponseData> parseNetworkResponse(NetworkResponse response) {
    try {
      // Decodes with the charset named in the Content-Type header, or Volley's default when none
      // is given.
      String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

      if (response.statusCode == 204) {
        Log.e(TAG, "NO UPDATES");
      }

      JSONObject jsonObject;
      try {
        jsonObject = new JSONObject(jsonString);
      } catch (JSONException e) {
        // wrap a top-level JSON array under "result"
        jsonObject = new JSONObject();
        // For example, a reply of [1,2] becomes {"result":[1,2]}. Text that is neither an object
        // nor an array, such as an empty body, throws here and ends as a ParseError.
        jsonObject.put("result", new JSONArray(jsonString));
      }

      return Response.success(new ResponseData(response.headers, jsonObject), HttpHeaderParser.parseCacheHeaders(response));
    } catch (UnsupportedEncodingException e) {
      // A charset or JSON failure is reported as a parse error.
      return Response.error(new ParseError(e));
    } catch (JSONException je) {
      return Response.error(new ParseError(je));
    }
  }

  @Override
  protected void deliverResponse(ResponseData response) {
    mListener.onResponse(response);
  }

}
