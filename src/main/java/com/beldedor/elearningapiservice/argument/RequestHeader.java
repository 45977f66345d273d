package com.beldedor.elearningapiservice.argument;

/**
 * A header name and value to be added to every request of a client.
 */
public class RequestHeader {

    private final String name;
    private final String value;

    public RequestHeader(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
