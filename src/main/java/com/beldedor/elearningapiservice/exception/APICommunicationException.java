/*
 * Checked exception that carries an HTTP status code along with its message. The code comes from
 * the constructor argument or, when wrapping, from a HttpRestException cause, and it decides
 * needsLogout.
 */
package com.beldedor.elearningapiservice.exception;

public class APICommunicationException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Code of HTTP status.
     * - Needs to be logged out for HTTP Status 401 or 403 <br>
     */
    private int errorCode;

    public APICommunicationException(String detailMessage, int errorCode) {
        this(detailMessage);
        this.errorCode = errorCode;
    }

    /**
     * The message is taken from the wrapped throwable. For any other throwable type errorCode
     * stays 0, so needsLogout returns false.
     */
    public APICommunicationException(Throwable e) {
        this(e.getMessage());

        if (e instanceof HttpRestException) {
            this.errorCode = ((HttpRestException) e).getErrorCode();
        }
    }

    public APICommunicationException(String detailMessage) {
        super(detailMessage);
    }

    public boolean needsLogout() {
        return errorCode == 401 || errorCode == 403;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return "{ errorCode: " + errorCode + ", detailMessage: " + this.getMessage() + " }";
    }
}
