/*
 * Starts offline downloads for the eligible contents of a tapped category. onClick reads the
 * Category from the view tag, checks connectivity, logs analytics and fetches the full category by
 * id. The callback checks free storage, filters the contents and queues each one with
 * ContentDownloadManager.
 */
package com.beldedor.uolelearningcore.listener;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.annimon.stream.Stream;
import com.google.common.net.MediaType;
import com.beldedor.elearningapiservice.callback.OnResponseCallback;
import com.beldedor.elearningapiservice.exception.APICommunicationException;
import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.data.ContentDownloadManager;
import com.beldedor.uolelearningcore.data.rest.cms.category.CategoryRestService;
import com.beldedor.uolelearningcore.models.Category;
import com.beldedor.uolelearningcore.models.Content;
import com.beldedor.uolelearningcore.models.RetrieveType;
import com.beldedor.uolelearningcore.server.FilesManager;
import com.beldedor.uolelearningcore.tools.AnalyticsHelper;
import com.beldedor.uolelearningcore.tools.Connectivity;
import com.beldedor.uolelearningcore.tools.holder.MessageHolder;

public class CategoryDownloadClickListener implements View.OnClickListener {

    Fragment fragment;

    Context mContext;

    MessageHolder messageHolder;

    private ContentDownloadManager contentDownloadManager;

    public CategoryDownloadClickListener(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        // The context, message holder and download manager are refreshed on every click, and the
        // response callback and retrieveContent read these fields later.
        mContext = fragment.getActivity();
        final Category category = (Category) v.getTag(R.id.TAG_CATEGORY_ID);

        messageHolder = MessageHolder.getInstance(mContext);
        // The offline check returns before the download manager is fetched or any request is made.
        if (!Connectivity.isConnected(mContext)) {
            Toast.makeText(mContext, MessageHolder.getInstance(mContext).getNetworkError(), Toast.LENGTH_LONG).show();
            return;
        }
        contentDownloadManager = ContentDownloadManager.getInstance(mContext);
        AnalyticsHelper.with(mContext, "Categorias").sendEvent(mContext.getString(R.string.category_categories), mContext.getString(R.string.action_download_offline), category.getName());
        CategoryRestService.getInstance(mContext).get(String.valueOf(category.getId()), new OnResponseCallback<Category>() {
            @Override
            public void onContentReceived(Category oCategory) {
                // When the category's files do not fit in free space, nothing is downloaded and no
                // message is shown.
                if (FilesManager.hasSpaceAvailable(mContext, oCategory.getClass(), oCategory.getFileSize(mContext))) {
                    // Keeps content that is not streamed, has a download URL or any video media
                    // type, and has no requirement or a closed one.
                    Stream<Content> downloadableContentList = Stream.of(oCategory.getContents())
                            .filter(content -> content.getRetrieveType() != RetrieveType.STREAM)
                            .filter(content -> content.getDownloadURL() != null || content.getMediaType().is(MediaType.ANY_VIDEO_TYPE))
                            .filter(content -> content.getRequirement() == null || (content.getRequirement()!= null && content.getRequirement().isClosed()));
                    startDownloads(downloadableContentList);
                }
            }

            @Override
            public void onContentFailed(APICommunicationException e) {
                // The error toast is shown only while the fragment is resumed, so a failure that
                // arrives after the user has left the screen stays silent.
                if (fragment.isResumed()) {
                    Toast.makeText(mContext, messageHolder.getNetworkError(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * forEach takes each content that passed the filters and queues it through retrieveContent.
     */
    final void startDownloads(Stream<Content> downloadableContentList) {
        downloadableContentList.forEach(this::retrieveContent);
    }

    final void retrieveContent(Content content) {
        contentDownloadManager.retrieveData(content);
    }
}
