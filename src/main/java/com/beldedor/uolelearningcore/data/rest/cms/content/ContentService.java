/*
 * Retrofit endpoint definitions for content: fetch one item, mark one finished, and post batches
 * of finished or accessed records.
 */
package com.beldedor.uolelearningcore.data.rest.cms.content;

import com.beldedor.uolelearningcore.data.dto.UnsentDataDTO;
import com.beldedor.uolelearningcore.data.vo.APIGenericResponseVO;
import com.beldedor.uolelearningcore.models.Content;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ContentService {
    @GET("content/{id}")
    Call<Content> get(@Path("id") String id);

    @POST("content/{id}/finish")
    Call<Content> finish(@Path("id") String id);

    /**
     * Overloads finish; Retrofit routes by argument, a String path id versus an UnsentDataDTO
     * body.
     */
    @POST("content/finish")
    Call<APIGenericResponseVO> finish(@Body UnsentDataDTO body);

    @POST("content/access")
    Call<APIGenericResponseVO> access(@Body UnsentDataDTO body);
}
