/*
 * Searches contents by name, answering from the local database when the device is offline and from
 * the CMS search endpoint otherwise. Either way the caller receives a Category whose contents are
 * sorted by name and whose name, LOCAL or REMOTE, marks the source. getInstance keeps one shared
 * instance but gives it a fresh ContentDataDAO on every call, so the offline path relies on
 * getInstance having set that DAO first. Remote transport errors go through the inherited
 * handleRestError before reaching the callback's onContentFailed.
 */
package com.beldedor.uolelearningcore.data.rest.cms.search;

import android.content.Context;

import com.beldedor.elearningapiservice.callback.OnResponseCallback;
import com.beldedor.elearningapiservice.exception.APICommunicationException;
import com.beldedor.elearningapiservice.model.enums.HttpMethod;
import com.beldedor.uolelearningcore.data.rest.cms.AbstractRestService;
import com.beldedor.uolelearningcore.database.DBHelper;
import com.beldedor.uolelearningcore.database.dao.ContentDataDAO;
import com.beldedor.uolelearningcore.models.Category;
import com.beldedor.uolelearningcore.models.Content;
import com.beldedor.uolelearningcore.tools.Connectivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchRestService extends AbstractRestService {

    private static SearchRestService instance;
    private SearchService searchService;

    private ContentDataDAO mContentDAO;

    public SearchRestService(Context context) {
        super(context);
    }

    public static SearchRestService getInstance(Context context) {
        if (instance == null) {
            instance = new SearchRestService(context);
        }

        instance.mContentDAO = new ContentDataDAO(DBHelper.getInstance(context), context);
        return instance;
    }

    public void search(final String query, final OnResponseCallback<Category> callback) {

        // Offline, the callback runs synchronously on the calling thread with the local result
        // before search returns, and no network request is made.
        if (!Connectivity.isConnected(context)) {
            callback.onContentReceived(retrieveLocalData(query));
        }
        else {
            searchService = initCMSService("search",SearchService.class, HttpMethod.GET);

            searchService.search(query).enqueue(new Callback<Category>() {
                @Override
                public void onResponse(Call<Category> call, Response<Category> response) {
                    Category cat = response.body();
                    // Retrofit leaves the body null for an error status or an empty reply; either
                    // case is reported as a failure whose message is only the HTTP status code.
                    if (cat == null) {
                        callback.onContentFailed(new APICommunicationException(String.valueOf(response.code())));
                        return;
                    }
                    cat.setName("REMOTE");

                    orderContentsByName(cat.getContents());

                    callback.onContentReceived(cat);
                }

                @Override
                public void onFailure(Call<Category> call, Throwable t) {
                    handleRestError(t);
                    callback.onContentFailed(new APICommunicationException(t.getMessage()));
                }
            });
        }


    }

    /**
     * Sorts the list in place by the natural String order of names, which is case-sensitive: Zeta
     * sorts before alpha because uppercase letters have lower code points.
     */
    private void orderContentsByName(ArrayList<Content> contents){
        Collections.sort(contents, new Comparator<Content>() {
            @Override
            public int compare(Content o1, Content o2) {
                return o1.getName().compareTo(o2.getName());

            }
        });
    }

    private Category retrieveLocalData(String query) {

        Category category = new Category();
        category.setName("LOCAL");

        ArrayList<Content> contents = mContentDAO.getContentsWithNameQuery(query);
        orderContentsByName(contents);

        category.setContents(contents);

        return category;
    }
}
