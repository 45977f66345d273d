/*
 * Base for REST clients. It builds instances of a service interface for the CMS through
 * CMSServiceFactory, and for the API gateway through OAuth2Service. Each instance comes from a
 * request model that carries method, path, payload, timeout and an optional pinning certificate.
 * Timeout and pinning come from the VisualCustomization variables when they exist; otherwise the
 * timeout is 0 and pinning is off. Subclasses call initCMSService before each request, enqueue the
 * call on the returned object, and route failures through handleRestError, which they may override
 * to use another ErrorHandler.
 */
package com.beldedor.uolelearningcore.data.rest.cms;

import android.content.Context;

import com.beldedor.elearningapiservice.api.factory.cms.CMSServiceFactory;
import com.beldedor.elearningapiservice.api.factory.oauth2.OAuth2Service;
import com.beldedor.elearningapiservice.content.cms.CMSServicePreferences;
import com.beldedor.elearningapiservice.exception.APICommunicationException;
import com.beldedor.elearningapiservice.exception.HttpRestException;
import com.beldedor.elearningapiservice.model.enums.HttpMethod;
import com.beldedor.elearningapiservice.model.request.APIRequestModel;
import com.beldedor.elearningapiservice.model.request.CMSRequestModel;
import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.config.ApplicationConfig;
import com.beldedor.uolelearningcore.data.exception.ErrorHandler;
import com.beldedor.uolelearningcore.data.visual.VisualCustomization;
import com.beldedor.uolelearningcore.tools.sharedpreferences.PreferencesManager;

public abstract class AbstractRestService {

    private static final String TAG = "AbstractRestService";

    /**
     * This supplies the request_timeout and pinning settings. It is read on every service build,
     * so changes to its variables apply to the next request.
     */
    private VisualCustomization visualCustomization;
    private CMSServiceFactory cmsServiceFactory;

    private OAuth2Service oAuth2Service;
    protected Context context;

    /**
     * The CMS factory is bound to ApplicationConfig.CMS_BASE_URL and to preferences for this
     * context. The OAuth2 service is created once per instance and reused for every gateway build.
     */
    public AbstractRestService(Context context){
        this.cmsServiceFactory = new CMSServiceFactory(ApplicationConfig.CMS_BASE_URL, new CMSServicePreferences(context));
        this.oAuth2Service = new OAuth2Service(context);
        this.context = context;
        this.visualCustomization = VisualCustomization.getInstance(this.context);
    }

    /**
     * This is the variant without a payload; it passes null through to the full overload.
     */
    public <T> T initCMSService(String servicePath, Class<T> serviceType, HttpMethod httpMethod){
        return initCMSService(servicePath, serviceType, httpMethod, null);
    }

    /**
     * The raw Class parameter leaves the returned type unchecked. Gateway requests take pinning
     * from the use_pinning variable, while CMS requests ask visualCustomization.usePinning().
     */
    public <T> T initAPIGatewayService(Class serviceType) throws HttpRestException {
        APIRequestModel apiRequestModel = visualCustomization.getVariables() == null ? buildRequestClient() : buildRequestClient(visualCustomization.getVariables().request_timeout, visualCustomization.getVariables().use_pinning);
        apiRequestModel.setServiceClass(serviceType);
        return oAuth2Service.initService(apiRequestModel);
    }

    public <T> T initCMSService(String servicePath, Class<T> serviceType, HttpMethod httpMethod, Object payload) {
        // The cache timestamp is updated each time a CMS service object is built, before any
        // request is sent.
        PreferencesManager.getInstance(this.context).updateCacheTimestamp();

        // When no variables are loaded, the request gets timeout 0 and no pinning.
        CMSRequestModel requestModel = visualCustomization.getVariables() == null ? buildRequestClient(httpMethod, servicePath, payload, 0, false) : buildRequestClient(httpMethod, servicePath, payload, visualCustomization.getVariables().request_timeout, visualCustomization.usePinning());
        requestModel.setServiceClass(serviceType);

        return cmsServiceFactory.initService(requestModel);
    }

    /**
     * The pinning certificate is opened as a raw-resource stream only when pinning is required. A
     * request without pinning carries no certificate at all.
     */
    private  CMSRequestModel buildRequestClient(HttpMethod httpMethod, String path, Object payload, int requestTimeout, boolean requirePinning){
        CMSRequestModel apiRequest = new CMSRequestModel();
        apiRequest.setMethod(httpMethod);
        apiRequest.setPath(path);
        apiRequest.setRequestTimeout(requestTimeout);
        apiRequest.setPayload(payload);

        if(requirePinning) {
            apiRequest.setPinningCert(this.context.getResources().openRawResource(R.raw.cms_cert_ssl));
        }

        return apiRequest;
    }

    private APIRequestModel buildRequestClient(){
        return buildRequestClient(0, false);
    }

    /**
     * The gateway model carries only a timeout and an optional certificate; method, path and
     * payload are not set here.
     */
    private APIRequestModel buildRequestClient(int timeout, boolean usePinning){
        APIRequestModel apiRequestModel = new APIRequestModel();
        apiRequestModel.setRequestTimeout(timeout);

        if(usePinning) {
            apiRequestModel.setPinningCert(this.context.getResources().openRawResource(R.raw.cms_cert_ssl));
        }

        return apiRequestModel;
    }

    /**
     * A new handler is made per error, so its connectivity snapshot is current. Only
     * HttpRestException reaches the handler; any other throwable is ignored here.
     */
    protected void handleRestError(final Throwable throwable){
        ErrorHandler errorHandler = new ErrorHandler(this.context);
        if (throwable instanceof HttpRestException){
            HttpRestException restException = (HttpRestException) throwable;
            errorHandler.handleError(restException.getErrorCode(), restException.getMessage());
        }
    }

    /**
     * The whole throwable goes to APICommunicationException, not just its message as in several
     * callbacks.
     */
    protected APICommunicationException toCommunicationException(final Throwable throwable){
        return new APICommunicationException(throwable);
    }

}
