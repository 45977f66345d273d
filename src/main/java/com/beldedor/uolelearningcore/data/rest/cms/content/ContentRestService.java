/*
 * Fetches course content from the CMS with Retrofit and keeps a per-user copy of it in the local
 * database, so reads can fall back to that copy. A successful get stores the response through
 * storeContent, which carries completion flags over from the previous stored version before
 * inserting. Failed calls read the stored JSON back through retrieveLocalData. The finish and
 * access posts report progress to the server: the single-item finish also stores the content it
 * gets back, and the batch variants hand the sent body back to the caller on success.
 */
package com.beldedor.uolelearningcore.data.rest.cms.content;

import android.content.Context;

import com.beldedor.elearningapiservice.callback.OnResponseCallback;
import com.beldedor.elearningapiservice.exception.APICommunicationException;
import com.beldedor.elearningapiservice.model.enums.HttpMethod;
import com.beldedor.uolelearningcore.data.dto.UnsentDataDTO;
import com.beldedor.uolelearningcore.data.rest.cms.AbstractRestService;
import com.beldedor.uolelearningcore.data.vo.APIGenericResponseVO;
import com.beldedor.uolelearningcore.data.vo.UnsentContent;
import com.beldedor.uolelearningcore.database.DBHelper;
import com.beldedor.uolelearningcore.database.dao.ContentDataDAO;
import com.beldedor.uolelearningcore.models.Content;
import com.beldedor.uolelearningcore.models.ContentData;
import com.beldedor.uolelearningcore.models.ContentType;
import com.beldedor.uolelearningcore.server.FilesManager;
import com.beldedor.uolelearningcore.tools.JsonUtil;
import com.beldedor.uolelearningcore.tools.sharedpreferences.PreferencesManager;

import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContentRestService extends AbstractRestService {
    private static final String TAG = "ContentRestService";
    private ContentService contentService;
    public static ContentRestService instance;

    private ContentDataDAO contentDataDAO;

    /**
     * Creates the shared instance on first use; later calls return that same instance and ignore
     * their context argument.
     */
    public static ContentRestService getInstance(Context context) {
        if (instance == null) {
            instance = new ContentRestService(context);
        }
        return instance;
    }

    public ContentRestService(Context context) {
        super(context);
    }

    /**
     * Defaults saveContent to true, so a successful fetch is cached and its offline folder deleted
     * unless it is AJUDA content.
     */
    public void get(final String contentId, final OnResponseCallback<Content> callback) {
        get(contentId, callback, true);
    }

    /**
     * A success is stored only when saveContent is true and the type is not AJUDA. The caller then
     * receives the server copy either way.
     */
    public void get(final String contentId, final OnResponseCallback<Content> callback, final boolean saveContent) {
        contentService = initCMSService("content/" + contentId, ContentService.class, HttpMethod.GET);
        Call<Content> call = contentService.get(contentId);
        call.enqueue(new Callback<Content>() {
            @Override
            public void onResponse(Call<Content> call, Response<Content> response) {
                Content content = response.body();
                if (response.isSuccessful()) {
                    if (saveContent && !content.getContentType().equals(ContentType.AJUDA))
                        storeContent(content, true);
                } else {
                    // Only a 401 skips the local fallback, so an unauthorized response is reported
                    // rather than hidden by cached data. Any other error status hands the caller
                    // the stored copy, which is null when no row matches.
                    if (response.code() != 401) {
                        //Get data from local
                        content = retrieveLocalData(contentId);
                    } else {
                        callback.onContentFailed(new APICommunicationException(String.valueOf(response.code())));
                        return;
                    }
                }
                callback.onContentReceived(content);
            }

            @Override
            public void onFailure(Call<Content> call, Throwable t) {
                // Transport failures try the local copy first and pass the throwable to
                // handleRestError either way. The callback fails with the exception message only
                // when nothing is stored.
                Content content = retrieveLocalData(contentId);
                handleRestError(t);
                if (content != null) {
                    callback.onContentReceived(content);
                } else {
                    callback.onContentFailed(new APICommunicationException(t.getMessage()));
                }
            }
        });
    }

    /**
     * Looks up the row for this id and the current username; a row whose id is null or empty
     * counts as absent and yields null. A stored copy not marked closed takes its closed flag from
     * isMarkedAsFinished, so a finish recorded separately still shows.
     */
    private Content retrieveLocalData(String contentId) {
        Content content;
        //Get data from local
        contentDataDAO = new ContentDataDAO(DBHelper.getInstance(context), context);
        ContentData cData = contentDataDAO.get(contentId, PreferencesManager.getInstance(context).retrieveUsername());
        if (cData.getId() != null && !cData.getId().isEmpty()) {
            content = JsonUtil.singleton().fromJson(cData.getJsonData(), Content.class);
            ContentDataDAO contentDataDAO = new ContentDataDAO(DBHelper.getInstance(context), context);
            if (!content.isClosed())
                content.setClosed(contentDataDAO.isMarkedAsFinished(content.getId(), PreferencesManager.getInstance(context).retrieveUsername()));
        } else {
            content = null;
        }
        return content;
    }

    /**
     * Carries completion state over from the previously stored version, so a server copy that is
     * not closed or completed cannot undo local progress. The lookup and the new row both use the
     * current username.
     */
    protected void storeContent(Content content, boolean removeFolder) {
        ContentDataDAO contentDataDAO = new ContentDataDAO(DBHelper.getInstance(context), context);
        ContentData contentData = contentDataDAO.get(content.getId(), PreferencesManager.getInstance(context).retrieveUsername());
        Content lastVersionContent = ContentData.getContent(contentData);
        if (lastVersionContent != null) {
            // Example: stored copy closed and server copy open gives a saved copy that is closed;
            // a server copy already closed stays closed whatever was stored.
            if (!content.isClosed())
                content.setClosed(lastVersionContent.isClosed());
            // Both versions must carry a reaction evaluation, and a new copy already completed is
            // left as it is.
            if (lastVersionContent.getReactionEvaluation() != null && content.getReactionEvaluation() != null && !content.getReactionEvaluation().isCompleted()) {
                content.getReactionEvaluation().setCompleted(lastVersionContent.getReactionEvaluation().isCompleted());
            }
        }

        ContentData cd = ContentData.fromContent(content);
        cd.setUsername(PreferencesManager.getInstance(context).retrieveUsername());
        contentDataDAO.insert(cd);

        // get passes true, so each fresh server copy deletes the offline folder for that id;
        // postContentFinish passes false and keeps it.
        if (removeFolder)
            FilesManager.offlineContentDeleteFolder(context, content.getId());
    }

    public void postContentFinish(final OnResponseCallback<Content> callback, final Content content) {
        // For id 42 the path string is content/42/finish, the same route as the finish(String)
        // endpoint.
        contentService = initCMSService("content" + String.format("/%s/", content.getId()) + "finish", ContentService.class, HttpMethod.POST);
        Call<Content> call = contentService.finish(content.getId());
        call.enqueue(new Callback<Content>() {
            @Override
            public void onResponse(Call<Content> call, Response<Content> response) {
                Content c = response.body();
                if (response.isSuccessful()) {
                    // The returned content is stored with its completion merged, keeping its
                    // downloaded offline files.
                    storeContent(c, false);
                    callback.onContentReceived(c);
                } else {
                    callback.onContentFailed(new APICommunicationException(String.valueOf(response.code())));
                }
            }

            @Override
            public void onFailure(Call<Content> call, Throwable t) {
                callback.onContentFailed(new APICommunicationException(t.getMessage()));
            }
        });
    }

    /**
     * Sends all records in one body. On success the callback receives that same sent body, not the
     * server's response; an error status fails with the code and a transport failure with its
     * message.
     */
    public void postContentFinish(final OnResponseCallback<UnsentDataDTO> callback, final UnsentContent... contents) {
        final UnsentDataDTO body = new UnsentDataDTO(Arrays.asList(contents));
        contentService = initCMSService("content/finish", ContentService.class, HttpMethod.POST, body);
        Call<APIGenericResponseVO> call = contentService.finish(body);
        call.enqueue(new Callback<APIGenericResponseVO>() {
            @Override
            public void onResponse(Call<APIGenericResponseVO> call, Response<APIGenericResponseVO> response) {
                if (response.isSuccessful()) {
                    callback.onContentReceived(body);
                } else {
                    callback.onContentFailed(new APICommunicationException(String.valueOf(response.code())));
                }
            }

            @Override
            public void onFailure(Call<APIGenericResponseVO> call, Throwable t) {
                callback.onContentFailed(new APICommunicationException(t.getMessage()));
            }
        });
    }

    public void postContentAccess(final OnResponseCallback<UnsentDataDTO> callback, String id) {
        // Wraps a single id as one UnsentContent and reuses the batch access post.
        postContentAccess(callback, new UnsentContent(id));
    }

    /**
     * Same pattern as the batch finish post but on the access route; on success the caller gets
     * back the body it sent.
     */
    public void postContentAccess(final OnResponseCallback<UnsentDataDTO> callback, final UnsentContent... contents) {
        final UnsentDataDTO body = new UnsentDataDTO(Arrays.asList(contents));
        contentService = initCMSService("content/access", ContentService.class, HttpMethod.POST, body);
        Call<APIGenericResponseVO> call = contentService.access(body);
        call.enqueue(new Callback<APIGenericResponseVO>() {
            @Override
            public void onResponse(Call<APIGenericResponseVO> call, Response<APIGenericResponseVO> response) {
                if (response.isSuccessful()) {
                    callback.onContentReceived(body);
                } else {
                    callback.onContentFailed(new APICommunicationException(String.valueOf(response.code())));
                }
            }

            @Override
            public void onFailure(Call<APIGenericResponseVO> call, Throwable t) {
                callback.onContentFailed(new APICommunicationException(t.getMessage()));
            }
        });
    }
}
