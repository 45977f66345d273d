/*
 * Retrofit declaration of the search endpoint, sending the text as the query URL parameter.
 */
package com.beldedor.uolelearningcore.data.rest.cms.search;

import com.beldedor.uolelearningcore.models.Category;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SearchService {
    @GET("search")
    Call<Category> search(@Query("query") String query);
}
