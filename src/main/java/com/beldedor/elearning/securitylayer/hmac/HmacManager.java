/*
 * Signs an HTTP request with HMAC-SHA256. The constructor normalizes the path, Base64-encodes the
 * header names and serializes any payload to JSON with Gson. getHash then joins the method, path,
 * header values and JSON with '+' and returns the MAC as lowercase hex. getHashHeaders returns the
 * encoded names computed at construction.
 */
package com.beldedor.elearning.securitylayer.hmac;

import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.beldedor.elearning.securitylayer.utils.BytesUtils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacManager {

    private final String TAG = "HmacManager";
    private static final String HMAC_PRIVATE_KEY = "YOUR_HMAC_PRIVATE_KEY";
    public static final String HMAC_PUBLIC_KEY = "YOUR_HMAC_PUBLIC_KEY";
    private List<HmacHeader> headers;
    private final String method;
    private final String path;
    private String jsonPayload = null;
    private String hashHeaders;

    public HmacManager(final String method, String path, final Object payload, List<HmacHeader> headers) {
        this.method = method;
        this.path = formatPath(path);
        this.headers = headers;
        this.hashHeaders = generateHashHeaders();
        if (payload != null) {
            this.jsonPayload = new Gson().toJson(payload);
        }
    }

    public HmacManager(final String method, String path, List<HmacHeader> headers) {
        this(method, path, null, headers);
    }

    private String formatPath(String path) {

        // Removes every "%s" first, then all leading and trailing slashes while inner slashes
        // stay, so "/api/%s/courses/" becomes "api//courses".
        path = path.replace("%s", "");

        // Remove all start '/'
        while (path.indexOf("/") == 0) {
            path = path.substring(1, path.length());
        }

        // Remove all final '/'
        while (path.length() > 0 && path.lastIndexOf("/") == path.length() - 1) {
            path = path.substring(0, path.length() - 1);
        }

        return path;
    }

    public String getHash() {
        // Returns an empty string, after logging, if the MAC cannot be computed.
        String hash = "";
        try {
            hash = generateHash(this.buildMessage());
        } catch (Exception e) {
            Log.e(TAG, "Error while generating hash auth");
        }
        return hash;
    }

    private String buildMessage() {
        final String hmacHeaders = HmacHeader.getValues(headers);

        // method + path + hmacHeaders + payload
        if (jsonPayload == null) {
            // Without a payload the message still ends in '+', for example
            // "GET+courses+<values>+".
            return String.format("%s+%s+%s+", method, path, hmacHeaders);
        } else {
            return String.format("%s+%s+%s+%s", method, path, hmacHeaders, jsonPayload);
        }
    }

    private String generateHashHeaders() {
        final String names = HmacHeader.getNames(headers);

        // NO_WRAP keeps the Base64 text on one line, as a header value needs, and the bytes come
        // from the platform default charset.
        return Base64.encodeToString(names.getBytes(), Base64.NO_WRAP);
    }

    private static String generateHash(final String values)
            throws NoSuchAlgorithmException, InvalidKeyException {

        final String HMAC_SHA256_ALGORITHM = "HmacSHA256";

        Mac sha256HMAC = Mac.getInstance(HMAC_SHA256_ALGORITHM);
        SecretKeySpec secretKey = new SecretKeySpec(
                HMAC_PRIVATE_KEY.getBytes(), HMAC_SHA256_ALGORITHM);

        sha256HMAC.init(secretKey);

        byte[] hmacData = sha256HMAC.doFinal(values.getBytes());

        // HmacSHA256 yields 32 bytes, so the hash is 64 lowercase hex characters.
        return BytesUtils.toHex(hmacData);
    }

    public String getHashHeaders() {
        return hashHeaders;
    }
}
