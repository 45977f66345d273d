package com.beldedor.elearningapiservice.exception;

import java.io.IOException;

/**
 * An HTTP error status (or a network failure mapped to one) raised from inside an OkHttp
 * interceptor, hence an IOException.
 */
public class HttpRestException extends IOException {

    private static final long serialVersionUID = 1L;

    private final int errorCode;

    public HttpRestException(String detailMessage, int errorCode) {
        super(detailMessage);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
