/*
 * Downloads a classroom course's support materials for offline use when its button is clicked. A
 * click reads the ClassroomCourse from the view's TAG_COURSE_ID tag and stops with a network error
 * toast if the device is offline. Otherwise it requests the course's support materials for userId.
 * When they arrive and storage has room for the course's file size, the materials are filtered and
 * each remaining one is passed to ContentDownloadManager. mContext, messageHolder and
 * contentDownloadManager are set on each click before the request, and the callbacks and helper
 * methods depend on that order.
 */
package com.beldedor.uolelearningcore.listener;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.annimon.stream.Stream;
import com.google.common.net.MediaType;
import com.beldedor.elearningapiservice.callback.OnResponseCallback;
import com.beldedor.elearningapiservice.exception.APICommunicationException;
import com.beldedor.elearningapiservice.exception.HttpRestException;
import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.data.ContentDownloadManager;
import com.beldedor.uolelearningcore.data.rest.cms.classroomcourse.ClassroomRestService;
import com.beldedor.uolelearningcore.models.ClassroomCourse;
import com.beldedor.uolelearningcore.models.Content;
import com.beldedor.uolelearningcore.models.RetrieveType;
import com.beldedor.uolelearningcore.server.FilesManager;
import com.beldedor.uolelearningcore.tools.Connectivity;
import com.beldedor.uolelearningcore.tools.holder.MessageHolder;

/**
 * Handles the click listener for download course material button
 */
public class CourseDownloadClickListener implements View.OnClickListener {

    private static final String TAG = "CourseDownloadClick";
    Fragment fragment;
    private String userId;

    Context mContext;
    private ContentDownloadManager contentDownloadManager;
    MessageHolder messageHolder;

    public CourseDownloadClickListener(Fragment fragment, String userId) {
        this.fragment = fragment;
        this.userId = userId;
    }

    @Override
    public void onClick(View v) {

        // The context is read at click time, so it is the fragment's current activity.
        mContext = fragment.getActivity();

        final ClassroomCourse course = (ClassroomCourse) v.getTag(R.id.TAG_COURSE_ID);

        messageHolder = MessageHolder.getInstance(mContext);

        if (!Connectivity.isConnected(mContext)) {
            Toast.makeText(mContext,
                    MessageHolder.getInstance(mContext).getNetworkError(),
                    Toast.LENGTH_LONG).show();
            return;
        }

        ClassroomRestService service = new ClassroomRestService(mContext);

        // This must be set before the request, because retrieveContent uses it from the response
        // callback.
        contentDownloadManager = ContentDownloadManager.getInstance(mContext);


        try {
            service.getSupportMaterials(course.getId(), userId, new OnResponseCallback<ClassroomCourse>() {

                @Override
                public void onContentReceived(final ClassroomCourse course) {

                    // When space is lacking, nothing is downloaded and no message is shown. The
                    // check uses the course returned by the server, whose parameter shadows the
                    // tagged course.
                    if (FilesManager.hasSpaceAvailable(mContext, course.getClass(), course.getFileSize(mContext)))  {

                        // Kept items are those not retrieved by STREAM, that have a download URL
                        // or a video media type, and whose requirement is absent or closed. For
                        // example, an item with a URL but an open requirement is dropped.
                        Stream<Content> structuredContents = Stream.of(course.getSupportMaterialsList())
                                .filter(content -> content.getRetrieveType() != RetrieveType.STREAM)
                                .filter(content -> content.getDownloadURL() != null || content.getMediaType().is(MediaType.ANY_VIDEO_TYPE))
                                .filter(content -> content.getRequirement() == null ||
                                        (content.getRequirement() != null && content.getRequirement().isClosed()));

                        startDownloads(structuredContents);

                    }
                }

                @Override
                public void onContentFailed(final APICommunicationException exception) {

                    // The toast is skipped once the fragment is no longer resumed, for example
                    // after leaving the screen.
                    if (!fragment.isResumed())
                        return;

                    Toast.makeText(mContext,
                            messageHolder.getNetworkError(), Toast.LENGTH_LONG)
                            .show();

                }
            });
        } catch (HttpRestException e) {
            // A failure to start the request is logged and the network error is shown.
            Log.d(TAG, e.getMessage());
            Toast.makeText(mContext,
                    messageHolder.getNetworkError(), Toast.LENGTH_LONG)
                    .show();
        }

    }

    /***
     * Download course contents
     */
    final void startDownloads(Stream<Content> contents) {

        // The filters built in onClick are applied here, as forEach pulls each item through them.
        contents.forEach(c -> retrieveContent(c));
    }


    /***
     * Retrieves course content
     * @param c content to be retrieved
     */
    final void retrieveContent(Content c) {

        // Each kept content item is handed to the download manager one at a time, in stream order.
        contentDownloadManager.retrieveData(c);
    }

}
