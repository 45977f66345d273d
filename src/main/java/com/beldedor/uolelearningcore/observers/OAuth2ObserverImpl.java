/*
 * Listens for CMS authentication results and, on a GRANTED one, trades the user's username and
 * password plus ApplicationConfig.apiClientData for an access grant from the OAuth2 service. It
 * then hands a GRANTED OAuth2Result holding that grant to each attached OAuth2Observer. Any other
 * status is ignored and notifies no one. The observer list is the only mutable state, and attach
 * and detach return this for chaining.
 */
package com.beldedor.uolelearningcore.observers;

import com.annimon.stream.Stream;
import com.beldedor.elearningapiservice.api.factory.oauth2.OAuth2Service;
import com.beldedor.elearningapiservice.di.instance.APIServiceComponentHolder;
import com.beldedor.elearningapiservice.exception.HttpRestException;
import com.beldedor.elearningapiservice.model.oauth2.AccessGrantModel;
import com.beldedor.elearningapiservice.model.oauth2.OAuth2Credentials;
import com.beldedor.uolelearningcore.config.ApplicationConfig;
import com.beldedor.uolelearningcore.data.dto.AuthDTO;
import com.beldedor.uolelearningcore.observers.auth.AuthenticationStatusFeedback;
import com.beldedor.uolelearningcore.observers.auth.cms.CMSAuthObserver;
import com.beldedor.uolelearningcore.observers.auth.cms.CMSAuthResult;
import com.beldedor.uolelearningcore.observers.auth.oauth2.OAuth2Observer;
import com.beldedor.uolelearningcore.observers.auth.oauth2.OAuth2Result;

import java.util.ArrayList;
import java.util.List;

/**
 * Attach {@link OAuth2Observer} and notifies it when needed
 */
public class OAuth2ObserverImpl implements CMSAuthObserver {

    private final APIServiceComponentHolder apiServiceComponentHolder = APIServiceComponentHolder.getInstance();

    /**
     * A plain list: attaching the same observer twice notifies it twice, and each detachObserver
     * call removes one occurrence.
     */
    private List<OAuth2Observer> oAuth2Observers = new ArrayList<>();

    /**
     * Resolved once when the instance is built, so a service the holder hands out later never
     * reaches this object.
     */
    private OAuth2Service oAuth2Service = apiServiceComponentHolder.getOAuth2Component().getOAuth2Service();

    @Override
    public void update(CMSAuthResult result) throws HttpRestException {
        // Calling equals on the constant keeps a null status from throwing; it then counts as not
        // granted.
        if (AuthenticationStatusFeedback.GRANTED.equals(result.getStatusFeedback())) {
            authenticateOnGateway(result.getAuthDTO());
        }
    }

    /**
     * Attach OAuth2Observer
     *
     * @param observer new observer
     */
    public OAuth2ObserverImpl attachObserver(OAuth2Observer observer) {
        oAuth2Observers.add(observer);
        return this;
    }

    public OAuth2ObserverImpl detachObserver(OAuth2Observer observer) {
        oAuth2Observers.remove(observer);
        return this;
    }

    public void detachAllObservers() {
        oAuth2Observers.clear();
    }

    private void authenticateOnGateway(AuthDTO authDTO) throws HttpRestException {
        // If the token request throws HttpRestException, it passes out of update unhandled and no
        // observer hears about it.
        AccessGrantModel accessToken = oAuth2Service.getAccessToken(new OAuth2Credentials(
                authDTO.getUsername(),
                authDTO.getPassword(),
                ApplicationConfig.apiClientData));
        notifyObservers(new OAuth2Result(AuthenticationStatusFeedback.GRANTED, accessToken));
    }

    private void notifyObservers(OAuth2Result status) {
        // Observers run in attach order on the calling thread; one that throws stops the rest from
        // being notified.
        Stream.of(oAuth2Observers).forEach(o -> o.update(status));
    }
}
