/*
 * Two kinds of category, CONTENT and COURSE, with no attached data.
 */
package com.beldedor.uolelearningcore.models;

public enum CategoryType {

    CONTENT,
    COURSE,
}
