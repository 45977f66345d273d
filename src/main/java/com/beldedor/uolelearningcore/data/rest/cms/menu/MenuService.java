/*
 * Retrofit endpoints for the whole menu and for a single menu item looked up by numeric id.
 */
package com.beldedor.uolelearningcore.data.rest.cms.menu;

import com.beldedor.uolelearningcore.models.Menu;
import com.beldedor.uolelearningcore.models.MenuItem;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface MenuService {
    @GET("menu")
    Call<Menu> get();

    @GET("menu/{id}")
    Call<MenuItem> get(@Path("id") long id);
}
