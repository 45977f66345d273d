/*
 * Checks one stored content against the server copy and reports through a callback whether it is
 * current. hasUpdate fetches the content by id from ContentRestService. If the server's last
 * update date is later, the current user's download record and the content's files are removed
 * before outOfDate is called. Every other outcome, including a failed request, ends in updated.
 */
package com.beldedor.uolelearningcore.data;

import android.content.Context;
import android.util.Log;

import com.beldedor.elearningapiservice.callback.OnResponseCallback;
import com.beldedor.elearningapiservice.exception.APICommunicationException;
import com.beldedor.uolelearningcore.data.rest.cms.content.ContentRestService;
import com.beldedor.uolelearningcore.database.dao.DownloadsDataDAO;
import com.beldedor.uolelearningcore.models.Content;
import com.beldedor.uolelearningcore.server.FilesManager;
import com.beldedor.uolelearningcore.tools.sharedpreferences.PreferencesManager;

import java.io.File;

public class ContentUpdateManager {

    private static final String TAG = "ContentUpdateManager";

    private Content content;
    private Context mContext;
    private ContentRestService contentRestService;

    public interface OnContentUpdateCallback {
        void updated();
        void outOfDate();
    }

    public ContentUpdateManager(Context context, Content content) {
        this.mContext = context;
        contentRestService = ContentRestService.getInstance(context);
        this.content = content;
    }

    public void hasUpdate(OnContentUpdateCallback callback) {
        contentRestService.get(content.getId(), new OnResponseCallback<Content>() {
            @Override
            public void onContentReceived(Content model) {
                // Both update fields must be present to compare; if either is null the content
                // counts as current.
                if (content.getUpdate() != null && model.getUpdate() != null) {
                    // A local date equal to or later than the remote one counts as current.
                    if (content.getLastUpdate().before(model.getLastUpdate())) {
                        // Deletion runs first, so outOfDate is reported with the content already
                        // removed.
                        deleteContent(content);
                        callback.outOfDate();
                    } else {
                        callback.updated();
                    }
                } else {
                    callback.updated();
                }
            }

            @Override
            public void onContentFailed(APICommunicationException exception) {
                // A failed check is not treated as stale, so the local copy is kept.
                callback.updated();
                Log.e(TAG, "Error while checking if content has update.");
            }
        }, false);
    }

    private void deleteContent(Content content) {
        DownloadsDataDAO downloadsDataDAO = new DownloadsDataDAO(mContext);
        downloadsDataDAO.delete(PreferencesManager.getInstance(mContext).retrieveUsername(), content.getId());
        FilesManager.deleteFiles(new File(FilesManager.createDirTree(mContext, content.getId())));
    }
}
