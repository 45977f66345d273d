/*
 * Fetches a Category from the CMS and caches it in the local database, falling back to that cache
 * when the device is offline or when the error handler allows it. get chooses between the network
 * and retrieveLocalData. On success, storeCategory writes the category tree and each of its
 * contents, merging in locally recorded closed and reaction-evaluation flags. retrieveLocalData
 * applies the same merge when it reads the cached JSON back. Both paths report to the caller only
 * through its OnResponseCallback.
 */
package com.beldedor.uolelearningcore.data.rest.cms.category;

import android.content.Context;

import com.annimon.stream.Stream;
import com.beldedor.elearningapiservice.callback.OnResponseCallback;
import com.beldedor.elearningapiservice.exception.APICommunicationException;
import com.beldedor.elearningapiservice.model.enums.HttpMethod;
import com.beldedor.uolelearningcore.data.exception.ErrorHandler;
import com.beldedor.uolelearningcore.data.rest.cms.AbstractRestService;
import com.beldedor.uolelearningcore.database.DBHelper;
import com.beldedor.uolelearningcore.database.dao.CategoryDataDAO;
import com.beldedor.uolelearningcore.database.dao.ContentDataDAO;
import com.beldedor.uolelearningcore.models.Category;
import com.beldedor.uolelearningcore.models.CategoryData;
import com.beldedor.uolelearningcore.models.Content;
import com.beldedor.uolelearningcore.models.ContentData;
import com.beldedor.uolelearningcore.tools.Connectivity;
import com.beldedor.uolelearningcore.tools.JsonUtil;
import com.beldedor.uolelearningcore.tools.sharedpreferences.PreferencesManager;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoryRestService extends AbstractRestService {
    /**
     * Shared instance created on the first getInstance call; later calls return it whatever
     * context they pass.
     */
    private static CategoryRestService instance = null;
    private CategoryService categoryService;
    /**
     * Assigned on every get call. storeCategory and retrieveLocalData read it, so they rely on get
     * having run first.
     */
    private CategoryDataDAO categoryDataDAO;

    public CategoryRestService(Context context) {
        super(context);
    }

    public static CategoryRestService getInstance(Context context) {
        if (instance == null) {
            instance = new CategoryRestService(context);
        }
        return instance;
    }

    public void get(final String id, final OnResponseCallback<Category> callback) {
        categoryDataDAO = new CategoryDataDAO(DBHelper.getInstance(context), context);
        // When offline, the cached copy is served without a request. The fixed message is used
        // only if nothing is cached for id.
        if (!Connectivity.isConnected(context)) {
            retrieveLocalData(id, callback, "No internet connection");
        } else {
            categoryService = initCMSService("category/" + id, CategoryService.class, HttpMethod.GET);
            categoryService.get(id).enqueue(new Callback<Category>() {
                @Override
                public void onResponse(final Call<Category> call, Response<Category> response) {
                    Category category = response.body();
                    // The tree is persisted before the caller sees it, so a later offline call can
                    // find it.
                    if (response.isSuccessful()) {
                        storeCategory(category);
                        callback.onContentReceived(category);
                    } else if (new ErrorHandler(context).handleError(response.code(), response.message())) {
                        retrieveLocalData(id, callback, response.message());
                    }
                }

                @Override
                public void onFailure(final Call<Category> call, Throwable throwable) {
                    // Transport failures do not fall back to the cache; the caller gets the
                    // throwable's message instead.
                    handleRestError(throwable);
                    callback.onContentFailed(new APICommunicationException(throwable.getMessage()));
                }
            });
        }
    }

    /**
     * Recursive: each subcategory is stored first, as its own CategoryData row with its own
     * contents. Then this category's contents are stored, and finally the category itself as JSON.
     */
    final void storeCategory(Category category) {
        final ContentDataDAO dataDAO = new ContentDataDAO(DBHelper.getInstance(context), context);

        if (category.getCategories() != null) {
            Stream.of(category.getCategories()).forEach(this::storeCategory);
        }

        for (Content content : category.getContents()) {
            Content localContent = ContentData.getContent(dataDAO.get(content.getId()));
            ContentData data = new ContentData();
            // dataOnline keeps the server's closed flag from before the local merge. For example,
            // server open and local closed gives dataOnline false but content closed true.
            data.setDataOnline(content.isClosed());
            if (localContent != null) {
                // A conclusion recorded locally is never undone by the server copy.
                if (localContent.isClosed()) {
                    content.setClosed(true);

                    if (!content.isClosed()) {
                        data.addOnConclusionSyncQueue();
                    }
                }
                // Completion ends true if it is true on either side. False on the server and true
                // locally becomes true; true on the server is left as is.
                if (localContent.getReactionEvaluation() != null && content.getReactionEvaluation() != null) {
                    if (!content.getReactionEvaluation().isCompleted()) {
                        content.getReactionEvaluation().setCompleted(localContent.getReactionEvaluation().isCompleted());
                    }
                }
            }
            data.setContent(content);
            data.setUsername(PreferencesManager.getInstance(context).retrieveUsername());
            dataDAO.insert(data);
        }
        // Keyed by category id and the current username. The JSON holds the contents after the
        // merge above, and the subcategories.
        CategoryData data = new CategoryData(String.valueOf(category.getId()), PreferencesManager.getInstance(context).retrieveUsername(), JsonUtil.singleton().toJson(category), category.getUpdate());
        categoryDataDAO.insert(data);
    }

    /**
     * message reaches onContentFailed only when no cached row exists for id.
     */
    private void retrieveLocalData(String id, OnResponseCallback<Category> callback, String message) {
        CategoryData data = categoryDataDAO.get(id);
        if (data != null) {
            Category category = JsonUtil.singleton().fromJson(data.getJsonData(), Category.class);
            ArrayList<Content> contents = category.getContents();
            // The per-content rows are consulted again so that their flags override the cached
            // JSON when true. Closed and completed only ever move from false to true here, never
            // back.
            if (contents != null && !contents.isEmpty()) {
                ContentDataDAO dataDAO = new ContentDataDAO(DBHelper.getInstance(context), context);
                for (Content content : contents) {
                    Content localContent = ContentData.getContent(dataDAO.get(content.getId()));
                    if (localContent != null) {
                        if (!content.isClosed()) {
                            content.setClosed(localContent.isClosed());
                        }
                        if (localContent.getReactionEvaluation() != null && content.getReactionEvaluation() != null) {
                            if (!content.getReactionEvaluation().isCompleted()) {
                                content.getReactionEvaluation().setCompleted(localContent.getReactionEvaluation().isCompleted());
                            }
                        }
                    }
                }
            }
            callback.onContentReceived(category);
        } else {
            callback.onContentFailed(new APICommunicationException(message));
        }
    }
}
