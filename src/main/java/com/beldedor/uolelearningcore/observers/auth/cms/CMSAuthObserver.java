/*
 * Callback through which a CMSAuthResult is delivered to a listener. Implementations may throw
 * HttpRestException.
 */
package com.beldedor.uolelearningcore.observers.auth.cms;

import com.beldedor.elearningapiservice.exception.HttpRestException;

public interface CMSAuthObserver {
    void update(CMSAuthResult cmsAuthResult) throws HttpRestException;
}
