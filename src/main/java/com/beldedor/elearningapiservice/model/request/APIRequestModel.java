/*
 * Mutable holder of request settings: an input stream for a pinning certificate, a timeout and a
 * service class. Each has a plain getter and setter with no validation.
 */
package com.beldedor.elearningapiservice.model.request;

import java.io.InputStream;

public class APIRequestModel {

    private InputStream pinningCert;

    /**
     * Stays 0 until it is set.
     */
    private int requestTimeout;

    private Class serviceClass;

    public InputStream getPinningCert() {
        return pinningCert;
    }

    public void setPinningCert(InputStream pinningCert) {
        this.pinningCert = pinningCert;
    }

    public int getRequestTimeout() {
        return requestTimeout;
    }

    public void setRequestTimeout(int requestTimeout) {
        this.requestTimeout = requestTimeout;
    }

    public Class getServiceClass() {
        return serviceClass;
    }

    public void setServiceClass(Class serviceClass) {
        this.serviceClass = serviceClass;
    }
}
