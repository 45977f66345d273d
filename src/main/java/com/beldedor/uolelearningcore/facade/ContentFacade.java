package com.beldedor.uolelearningcore.facade;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.annimon.stream.Stream;
import com.google.common.net.MediaType;
import com.beldedor.elearningapiservice.callback.OnResponseCallback;
import com.beldedor.elearningapiservice.exception.APICommunicationException;
import com.beldedor.uolelearningcore.activities.UOLActivity;
import com.beldedor.uolelearningcore.adapters.content.ContentTemplateAdapter;
import com.beldedor.uolelearningcore.data.ContentDownloadManager;
import com.beldedor.uolelearningcore.data.rest.cms.content.ContentRestService;
import com.beldedor.uolelearningcore.data.visual.VisualCustomization;
import com.beldedor.uolelearningcore.database.dao.ContentDataDAO;
import com.beldedor.uolelearningcore.database.dao.DownloadsDataDAO;
import com.beldedor.uolelearningcore.fragments.ContentDetailsFragment;
import com.beldedor.uolelearningcore.fragments.ContentNotAvailableFragment;
import com.beldedor.uolelearningcore.fragments.PdfFragment;
import com.beldedor.uolelearningcore.fragments.TracksFragment;
import com.beldedor.uolelearningcore.fragments.VrVideoFragment;
import com.beldedor.uolelearningcore.fragments.category.CategoryListFragment;
import com.beldedor.uolelearningcore.models.Content;
import com.beldedor.uolelearningcore.models.ContentData;
import com.beldedor.uolelearningcore.models.ContentTrack;
import com.beldedor.uolelearningcore.models.DownloadStatus;
import com.beldedor.uolelearningcore.models.RetrieveType;
import com.beldedor.uolelearningcore.receivers.eventbus.MessageEvent;
import com.beldedor.uolelearningcore.receivers.eventbus.content.BusEventContentType;
import com.beldedor.uolelearningcore.receivers.eventbus.content.ContentEventModel;
import com.beldedor.uolelearningcore.server.FilesManager;
import com.beldedor.uolelearningcore.server.NativeContentFilesManager;
import com.beldedor.uolelearningcore.tools.Connectivity;
import com.beldedor.uolelearningcore.tools.holder.MessageHolder;
import com.beldedor.uolelearningcore.tools.sharedpreferences.PreferencesManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Content actions shared by the lists and viewers: choosing the viewer for a content, downloading
 * it, concluding it and refreshing it after an exam.
 */
public class ContentFacade {

    private static final String TAG = "ContentFacade";

    private static StreamFinishSubscriber pendingStreamSubscriber;

    /**
     * Receives the viewer fragment chosen for a content.
     */
    public interface CallbackContentFragment {
        void onReceive(Fragment fragment);
    }

    /**
     * Marks the content concluded for the current user. The row goes into the conclusion queue
     * first (concluded, not online), so an offline conclusion is sent later by
     * ContentConclusionRequest. When connected it is sent at once and, once accepted, marked as
     * sent. Either way CONTENT_CONCLUSION is posted with the concluded content. May be called off
     * the main thread (cast progress timer).
     */
    public void closeContent(final String contentId, final Context context) {
        final String username = PreferencesManager.getInstance(context).retrieveUsername();
        final ContentDataDAO contentDataDAO = new ContentDataDAO(context);

        ContentData data = contentDataDAO.get(contentId, username);
        final Content content = data.getId() != null ? ContentData.getContent(data) : new Content();
        content.setId(contentId);
        content.setClosed(true);

        data.setContent(content);
        data.setUsername(username);
        data.addOnConclusionSyncQueue();
        contentDataDAO.insert(data);

        if (Connectivity.isConnected(context)) {
            ContentRestService.getInstance(context).postContentFinish(new OnResponseCallback<Content>() {
                @Override
                public void onContentReceived(Content response) {
                    contentDataDAO.markAsSentOnline(contentId, username);
                    sendEvent(contentId, response != null ? response : content, BusEventContentType.CONTENT_CONCLUSION);
                }

                @Override
                public void onContentFailed(APICommunicationException error) {
                    Log.e(TAG, "Conclusion of " + contentId + " not sent, it stays queued.");
                    sendEvent(contentId, ContentData.getContent(contentDataDAO.get(contentId, username)),
                            BusEventContentType.CONTENT_CONCLUSION);
                }
            }, content);
        } else {
            sendEvent(contentId, content, BusEventContentType.CONTENT_CONCLUSION);
        }
    }

    /**
     * Starts the offline download when the device has room for it (zip packages count with their
     * unpacked size). The wrapper then carries the new download record, so its row shows the
     * download in progress.
     */
    public void downloadContent(UOLActivity activity, ContentTemplateAdapter.ContentWrapper wrapper) {
        Content content = wrapper.content;

        if (FilesManager.hasSpaceAvailable(activity, Content.class, content.getSize(),
                content.getMediaType().is(MediaType.ZIP))) {
            ContentDownloadManager.getInstance(activity).retrieveData(content);

            wrapper.downloadInfo = new DownloadsDataDAO(activity).getByContentId(content.getId(),
                    PreferencesManager.getInstance(activity).retrieveUsername());
        }
    }

    /**
     * Picks the viewer for the content:
     * web-only content cannot be opened in the app;
     * track content opens the VR viewer when a track is 360 video, otherwise the tracks pager when
     * the tracks can be streamed (connected) or are stored on the device;
     * a finished download (not stream-only) opens from its offline folder: PDF in the PDF viewer,
     * any other package in the web view through the local server;
     * otherwise stream content (not download-only) is fetched into the temporary stream folder and
     * opened when STREAM_FINISH arrives;
     * anything else (e.g. download-only content not downloaded, or offline) is not available.
     * A stream that finishes after the calling list has left the screen is dropped.
     */
    public void loadFragment(final CallbackContentFragment callback, final CategoryListFragment fragment,
                             final UOLActivity activity, final ContentTemplateAdapter.ContentWrapper wrapper) {
        final Content content = wrapper.content;
        boolean connected = Connectivity.isConnected(activity);

        if (content.isAvailableOnlyOnWeb()) {
            callback.onReceive(ContentNotAvailableFragment.newInstance(
                    VisualCustomization.getInstance(activity).getTextResources().getTextContentOnlyWeb()));
        } else if (content.hasTracks()) {
            if (content.isVrVideo()) {
                ContentTrack vrTrack = Stream.of(content.getTracks()).filter(ContentTrack::isVrVideo).findFirst().get();
                callback.onReceive(VrVideoFragment.newInstance(content, vrTrack));
            } else if ((content.hasStreaming() && connected)
                    || NativeContentFilesManager.isNativeContentDownloaded(activity, content.getTracks(), content.getId())) {
                callback.onReceive(TracksFragment.newInstance(content.getTracks(), content.getId(),
                        content.getName(), content.getDescription()));
            } else {
                callback.onReceive(notAvailable(activity));
            }
        } else if (content.getRetrieveType() != RetrieveType.STREAM && wrapper.downloadInfo != null
                && wrapper.downloadInfo.getStatus() == DownloadStatus.FINISHED) {
            if (content.getMediaType().is(MediaType.PDF)) {
                callback.onReceive(PdfFragment.newInstance(wrapper));
            } else {
                callback.onReceive(ContentDetailsFragment.newInstance(content,
                        String.format("/.courses/offline/%s/", content.getId()), content.getId(),
                        content.getName(), content.getDescription(), true));
            }
        } else if (content.getRetrieveType() != RetrieveType.DOWNLOAD && content.getStreamURL() != null && connected) {
            if (pendingStreamSubscriber != null && EventBus.getDefault().isRegistered(pendingStreamSubscriber)) {
                EventBus.getDefault().unregister(pendingStreamSubscriber);
            }
            pendingStreamSubscriber = new StreamFinishSubscriber(() -> {
                if (fragment != null && !fragment.isAdded()) {
                    return;
                }
                if (content.getMediaType().is(MediaType.PDF)) {
                    callback.onReceive(PdfFragment.newInstance(wrapper, true));
                } else {
                    callback.onReceive(ContentDetailsFragment.newInstance(content,
                            FilesManager.getWebviewStreamUnzipPath(), content.getId(),
                            content.getName(), content.getDescription(), true));
                }
            });
            EventBus.getDefault().register(pendingStreamSubscriber);
            ContentDownloadManager.getInstance(activity).retrieveStreamData(content);
        } else {
            callback.onReceive(notAvailable(activity));
        }
    }

    /**
     * Fetches the content again without caching it (caching would delete its offline files) and
     * posts the given event with it, e.g. EXAM_COMPLETED so lists show the new exam state.
     */
    public void refreshContent(UOLActivity activity, final String contentId, final BusEventContentType type) {
        ContentRestService.getInstance(activity).get(contentId, new OnResponseCallback<Content>() {
            @Override
            public void onContentReceived(Content content) {
                if (content != null) {
                    sendEvent(contentId, content, type);
                }
            }

            @Override
            public void onContentFailed(APICommunicationException error) {
                Log.e(TAG, "Content " + contentId + " could not be refreshed.");
            }
        }, false);
    }

    private Fragment notAvailable(Context context) {
        return ContentNotAvailableFragment.newInstance(MessageHolder.getInstance(context).getNetworkError());
    }

    private void sendEvent(String contentId, Content content, BusEventContentType type) {
        ContentEventModel eventModel = new ContentEventModel();
        eventModel.setContentId(contentId);
        eventModel.setContentData(ContentData.fromContent(content));

        EventBus.getDefault().post(new MessageEvent(eventModel, type));
    }

    /**
     * Waits for the next STREAM_FINISH, runs its action once on the main thread and unregisters.
     * Public because EventBus calls the subscriber method by reflection.
     */
    public static class StreamFinishSubscriber {
        private final Runnable onFinish;

        StreamFinishSubscriber(Runnable onFinish) {
            this.onFinish = onFinish;
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent(MessageEvent messageEvent) {
            if (messageEvent.getType() == BusEventContentType.STREAM_FINISH) {
                EventBus.getDefault().unregister(this);
                if (pendingStreamSubscriber == this) {
                    pendingStreamSubscriber = null;
                }
                onFinish.run();
            }
        }
    }
}
