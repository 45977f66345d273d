/*
 * Loads the navigation menu from the CMS and caches it per user as JSON, serving the cached copy
 * when the device is offline or the request fails. get sets the username and DAO fields before any
 * network work, and storeMenuData and retrieveLocalData both depend on those fields. getItem
 * fetches a single menu item with no caching or fallback.
 */
package com.beldedor.uolelearningcore.data.rest.cms.menu;

import android.content.Context;

import com.beldedor.elearningapiservice.callback.OnResponseCallback;
import com.beldedor.elearningapiservice.exception.APICommunicationException;
import com.beldedor.elearningapiservice.model.enums.HttpMethod;
import com.beldedor.uolelearningcore.data.exception.ErrorHandler;
import com.beldedor.uolelearningcore.data.rest.cms.AbstractRestService;
import com.beldedor.uolelearningcore.database.DBHelper;
import com.beldedor.uolelearningcore.database.dao.MenuDataDAO;
import com.beldedor.uolelearningcore.models.Menu;
import com.beldedor.uolelearningcore.models.MenuData;
import com.beldedor.uolelearningcore.models.MenuItem;
import com.beldedor.uolelearningcore.tools.Connectivity;
import com.beldedor.uolelearningcore.tools.JsonUtil;
import com.beldedor.uolelearningcore.tools.sharedpreferences.PreferencesManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MenuRestService extends AbstractRestService {
    private MenuService menuService;
    private MenuDataDAO menuDataDAO;

    private static MenuRestService instance;

    private String username;

    public MenuRestService(Context context) {
        super(context);
    }

    /**
     * The first call fixes the context; later context arguments are ignored.
     */
    public static MenuRestService getInstance(Context context) {
        if (instance == null) {
            instance = new MenuRestService(context);
        }
        return instance;
    }

    public void getItem(final OnResponseCallback<MenuItem> callback, long id) {
        menuDataDAO = new MenuDataDAO(DBHelper.getInstance(context), context);

        menuService = initCMSService("menu/" + id, MenuService.class, HttpMethod.GET);
        Call<MenuItem> call = menuService.get(id);
        call.enqueue(new Callback<MenuItem>() {
            @Override
            public void onResponse(Call<MenuItem> call, Response<MenuItem> response) {
                // Any HTTP response, successful or not, goes to onContentReceived; only transport
                // failures reach onContentFailed.
                callback.onContentReceived(response.body());
            }

            @Override
            public void onFailure(Call<MenuItem> call, Throwable t) {
                handleRestError(t);
                callback.onContentFailed(new APICommunicationException(t.getMessage()));
            }
        });
    }

    public void get(final OnResponseCallback<Menu> callback) {
        menuDataDAO = new MenuDataDAO(DBHelper.getInstance(context), context);
        username = PreferencesManager.getInstance(context).retrieveUsername();

        if(!Connectivity.isConnected(context)){
            // Offline, the cached menu is served without a network attempt; with nothing cached
            // the failure message is empty.
            retrieveLocalData(callback, "");
        }else {
            menuService = initCMSService("menu", MenuService.class, HttpMethod.GET);
            Call<Menu> call = menuService.get();
            call.enqueue(new Callback<Menu>() {
                @Override
                public void onResponse(Call<Menu> call, Response<Menu> response) {
                    Menu menu = response.body();
                    if (response.isSuccessful()) {
                        storeMenuData(menu);
                        callback.onContentReceived(menu);
                    } else {
                        ErrorHandler errorHandler = new ErrorHandler(context);
                        // The cached menu is used only when handleError returns true for this
                        // status code.
                        if (errorHandler.handleError(response.code(), "")) {
                            retrieveLocalData(callback, response.message());
                        }
                    }
                }

                @Override
                public void onFailure(Call<Menu> call, Throwable t) {
                    handleRestError(t);
                    // Error statuses arrive here too (RetrofitModule throws for them), so an
                    // unreachable or failing backend falls back to the stored menu.
                    retrieveLocalData(callback, t.getMessage());
                }
            });
        }
    }

    private void storeMenuData(Menu menu) {
        MenuData menuData = menuDataDAO.get(username);
        // Keeps the stored lastUpdateTimeStamp so overwriting the JSON does not reset it; a first
        // store, with no row yet, writes 0.
        long lastUpdateTimeStamp = 0;
        if (menuData != null) {
            lastUpdateTimeStamp = menuData.getLastUpdateTimeStamp();
        }
        menuDataDAO.insert(new MenuData(username, JsonUtil.singleton().toJson(menu), lastUpdateTimeStamp));
    }

    /**
     * Reads the menu stored for the username set by get and parses it back from JSON; with no row
     * the callback fails with msg.
     */
    private void retrieveLocalData(OnResponseCallback<Menu> callback, String msg) {
        MenuData menuData = menuDataDAO.get(username);
        if (menuData != null) {
            callback.onContentReceived(JsonUtil.singleton().fromJson(menuData.getJsonData(), Menu.class));
        } else {
            callback.onContentFailed(new APICommunicationException(msg));
        }
    }

}
