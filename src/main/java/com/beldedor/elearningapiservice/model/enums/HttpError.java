/*
 * Maps numeric HTTP status codes to named constants, and each constant keeps its code. The get
 * method logs the incoming code at error level under the tag HttpError and falls back to UNKNOWN,
 * whose code is 0.
 */
package com.beldedor.elearningapiservice.model.enums;

import android.util.Log;

public enum HttpError {
    UNKNOWN(0),
    FORBIDDEN(403),
    UNAUTHORIZED(401),
    INTERNAL_SERVER_ERROR(500),
    NOT_ACCEPTABLE(406),
    UNAVAILABLE(503),
    REQUEST_TIMEOUT(408),
    CONFLICT(409),
    BAD_REQUEST(400),
    NETWORK_CONNECT_TIMEOUT(599);

    int code;
    HttpError(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

    public static HttpError get(int code){
        Log.e("HttpError",String.valueOf(code));
        // Each listed code returns its matching constant, and any other value, such as 404, yields
        // UNKNOWN.
        switch (code){
            case 403: return FORBIDDEN;
            case 401: return UNAUTHORIZED;
            case 500: return INTERNAL_SERVER_ERROR;
            case 406: return NOT_ACCEPTABLE;
            case 503: return UNAVAILABLE;
            case 408: return REQUEST_TIMEOUT;
            case 409: return CONFLICT;
            case 400: return BAD_REQUEST;
            case 599: return NETWORK_CONNECT_TIMEOUT;
            default: return UNKNOWN;
        }
    }
}
