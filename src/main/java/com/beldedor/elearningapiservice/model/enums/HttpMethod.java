/*
 * Lists HTTP request methods as plain enum constants with no extra data.
 */
package com.beldedor.elearningapiservice.model.enums;

public enum  HttpMethod {
    GET,
    POST,
    PUT,
    DELETE,
    OPTIONS,
    HEAD;
}
