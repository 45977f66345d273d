/*
 * Operations for keeping an ordered breadcrumb trail and rendering it as one string.
 */
package com.beldedor.uolelearningcore.fragments.breadcrumb;

public interface BreadcrumbHolder {

    void add(String text);
    void removeLast();
    void clear();
    void remove(String text);
    void refresh(String text);

    String getText();
}
