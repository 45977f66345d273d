/*
 * Lets a fragment supply its label for a breadcrumb trail.
 */
package com.beldedor.uolelearningcore.fragments.breadcrumb;

public interface BreadcrumbFragment {

    String getBreadcrumb();
}
