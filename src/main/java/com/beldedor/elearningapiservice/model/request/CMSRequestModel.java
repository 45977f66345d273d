package com.beldedor.elearningapiservice.model.request;

import com.beldedor.elearningapiservice.model.enums.HttpMethod;

/**
 * A CMS request: besides the client settings, the method, service path and payload the HMAC
 * signature is computed from.
 */
public class CMSRequestModel extends APIRequestModel {

    private HttpMethod method;

    private String path;

    private Object payload;

    public HttpMethod getMethod() {
        return method;
    }

    public void setMethod(HttpMethod method) {
        this.method = method;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Object getPayload() {
        return payload;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }
}
