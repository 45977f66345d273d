/*
 * Declares the single POST to account/access, which sends an AccessDTO and returns a generic API
 * response.
 */
package com.beldedor.uolelearningcore.data.rest.cms.account.access;

import com.beldedor.uolelearningcore.data.dto.AccessDTO;
import com.beldedor.uolelearningcore.data.vo.APIGenericResponseVO;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface UserAccess {
    @POST("account/access")
    Call<APIGenericResponseVO> register(@Body AccessDTO accessDTO);
}
