/*
 * Declares the account endpoints as POST calls: login returns a Session and sends credentials plus
 * the X-CLIENT-IP header, then logout, password reset, sign-up and terms acceptance. The paths
 * match the servicePath strings that AuthRestService passes to initCMSService.
 */
package com.beldedor.uolelearningcore.data.rest.cms.account.auth;

import com.beldedor.uolelearningcore.data.dto.AccountDTO;
import com.beldedor.uolelearningcore.data.dto.AuthDTO;
import com.beldedor.uolelearningcore.data.dto.TermsAcceptedDTO;
import com.beldedor.uolelearningcore.data.vo.APIGenericResponseVO;
import com.beldedor.uolelearningcore.data.vo.Recipients;
import com.beldedor.uolelearningcore.data.vo.Session;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface AuthService {

    /**
     * The login annotation uses this header name, so renaming it changes the header sent.
     */
    public static final String X_CLIENT_IP = "X-CLIENT-IP";

    @POST("account/login")
    Call<Session> login(@Header(X_CLIENT_IP) String clientIp, @Body AuthDTO auth);

    @POST("account/logout")
    Call<APIGenericResponseVO> logout();

    @POST("account/resetPassword")
    Call<Recipients> resetPassword(@Body AccountDTO account);

    @POST("account")
    Call<Recipients> signUp(@Body AccountDTO account);

    @POST("account/terms_accepted")
    Call<APIGenericResponseVO> terms(@Body TermsAcceptedDTO terms);
}
