/*
 * Retrofit endpoint that fetches one Category by id, used by CategoryRestService.get.
 */
package com.beldedor.uolelearningcore.data.rest.cms.category;

import com.beldedor.uolelearningcore.models.Category;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface CategoryService {
    @GET("category/{id}")
    Call<Category> get(@Path("id") String id);
}
