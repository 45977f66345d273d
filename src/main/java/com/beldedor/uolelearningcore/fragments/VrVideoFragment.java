/*
 * Shows one 360 VR track of a content: title, author, description, thumbnail, an optional warning
 * and a play button that opens VrVideoActivity. newInstance puts the content and track straight
 * into fields, onCreate creates the customization and ContentFacade, and onCreateView binds the
 * views with ButterKnife, fills them and resolves the media location. loadUri builds the track
 * data through ContentTrackFileResolver, then setUpVideoUri picks the streaming URL with format 2
 * when nothing is downloaded, or the decrypted local path with format 1, and keeps the result in
 * vrTrackData for loadVideo. When a VrVideoActivity result with RESULT_OK reports the video
 * finished, the content is closed through ContentFacade.
 */
package com.beldedor.uolelearningcore.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import br.com.ciatech.universidadedpaschoal.android.R;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.annimon.stream.Stream;
import com.beldedor.elearning.securitylayer.crypto.exception.CryptoException;
import com.beldedor.uolelearningcore.activities.MainSmartphoneActivity;
import com.beldedor.uolelearningcore.activities.UOLActivity;
import com.beldedor.uolelearningcore.activities.VrVideoActivity;
import com.beldedor.uolelearningcore.data.visual.VisualCustomization;
import com.beldedor.uolelearningcore.facade.ContentFacade;
import com.beldedor.uolelearningcore.models.Content;
import com.beldedor.uolelearningcore.models.ContentTrack;
import com.beldedor.uolelearningcore.models.VrTrackData;
import com.beldedor.uolelearningcore.server.FilesManager;
import com.beldedor.uolelearningcore.server.NativeContentFilesManager;
import com.beldedor.uolelearningcore.tools.ColorUtils;
import com.beldedor.uolelearningcore.tools.ContentTrackFileResolver;
import com.beldedor.uolelearningcore.tools.glide.ImageLoader;

public class VrVideoFragment extends Fragment {


    @BindView(R.id.imgThumbnail)
    ImageView imgThumbnail;
    @BindView(R.id.tracksFragmentLayout)
    ScrollView tracksFragmentLayout;
    @BindView(R.id.layoutThumbnail)
    RelativeLayout layoutThumbnail;
    @BindView(R.id.txtTitle)
    TextView txtTitle;
    @BindView(R.id.txtAuthor)
    TextView txtAuthor;
    @BindView(R.id.imgPlay)
    ImageView imgPlay;
    @BindView(R.id.txtDescription)
    TextView txtDescription;

    @BindView(R.id.imgWarningInfo)
    ImageView imgWarningInfo;
    @BindView(R.id.txtInfo)
    TextView txtInfo;
    @BindView(R.id.layoutInfo)
    LinearLayout layoutInfo;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    private UOLActivity mActivity;
    /**
     * content and contentTrack are set only by newInstance and are not kept in the arguments, so
     * the fragment has to be created through newInstance.
     */
    private Content content;
    private ContentTrack contentTrack;
    private VisualCustomization visualCustomization;
    private ContentFacade contentFacade;
    private ContentTrackFileResolver fileResolver;
    /**
     * Written by the setUpVideoUri callback, which runs before loadUri returns, so it is set by
     * the time the play button can be tapped.
     */
    private VrTrackData vrTrackData;

    public VrVideoFragment() {
    }

    public static VrVideoFragment newInstance(final Content content, final ContentTrack contentTrack) {
        final VrVideoFragment videoFragment = new VrVideoFragment();
        videoFragment.content = content;
        videoFragment.contentTrack = contentTrack;
        return videoFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must be a UOLActivity or this cast throws.
        mActivity = (UOLActivity) getActivity();
        visualCustomization = new VisualCustomization(mActivity);
        contentFacade = new ContentFacade();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View view = inflater.inflate(com.beldedor.uolelearningcore.R.layout.fragment_content_video_vr, container, false);
        ButterKnife.bind(this, view);
        tracksFragmentLayout.setBackgroundColor(visualCustomization.getColorForProperty(
            getActivity().getString(com.beldedor.uolelearningcore.R.string.main_background_color)));
        setTitleBarText();
        setTextViewColors(txtTitle, txtAuthor);
        fillViews();
        // Runs last because it toggles progressBar and imgPlay, which are bound only after
        // ButterKnife.bind.
        loadUri();
        return view;
    }

    private void loadUri() {
        // The resolver gets the content's file base path from FilesManager, and fillTrackData asks
        // it for the track data.
        fileResolver = new ContentTrackFileResolver(content, contentTrack, FilesManager.getContentFileBasePath(
            content, mActivity), mActivity);
        // The spinner shows and the play button hides until the media location is known.
        progressBar.setVisibility(View.VISIBLE);
        imgPlay.setVisibility(View.GONE);
        // Must run before setUpVideoUri, which reads the track data's downloaded path.
        fillTrackData();
        setUpVideoUri(contentTrack, vrTrackData -> {
            progressBar.setVisibility(View.GONE);
            // The play button appears only with a usable path, e.g. a failed decryption gives a
            // null path and keeps it hidden.
            imgPlay.setVisibility(vrTrackData.getFilePath() != null ? View.VISIBLE : View.GONE);
            this.vrTrackData = vrTrackData;
        });
    }

    @OnClick(R.id.imgPlay)
    public void loadVideo(View v) {
        // The player gets the media path and format under the keys it reads, and the request is
        // started from the host activity.
        Intent intent = new Intent(mActivity, VrVideoActivity.class);
        intent.putExtra("key_url_media_vr_360", vrTrackData.getFilePath());
        intent.putExtra("key_url_media_format_vr_360", vrTrackData.getMediaFormat());
        // Request code VrVideoActivity.ACTIVITY_RESULT_KEY must match the case in onActivityResult.
        mActivity.startActivityForResult(intent, VrVideoActivity.ACTIVITY_RESULT_KEY);
    }

    private void fillViews() {
        txtTitle.setText(contentTrack.getTitle());
        txtDescription.setText(contentTrack.getDescription());
        txtAuthor.setText(contentTrack.getAuthor());               
        // Loads the track's thumbnail URL into imgThumbnail, with 1068 and 600 as the size
        // arguments.
        ImageLoader.loadImageFromURL(mActivity, imgThumbnail, 1068, 600, contentTrack.getThumb());
        setUpWarningView();

    }

    private void setTextViewColors(TextView... textViewList) {
        // The color is looked up once and applied to every TextView passed in.
        final int textTracksColor = visualCustomization.getColorForProperty(getActivity().getString(
                com.beldedor.uolelearningcore.R.string.content_track_text_color));
        Stream.of(textViewList).forEach(textView -> textView.setTextColor(textTracksColor));
    }

    private void setUpWarningView() {
        final int pageControlColor = visualCustomization.getColorForProperty(getActivity().getString(
                com.beldedor.uolelearningcore.R.string.content_track_pagecontrol));
        // The warning icon is tinted with the page-control color used for the track pager.
        imgWarningInfo.setImageDrawable(
                ColorUtils.changeDrawableColor(mActivity.getResources()
                        .getDrawable(com.beldedor.uolelearningcore.R.drawable.ic_warning_info), pageControlColor));
        txtInfo.setText(contentTrack.getInfo());
        // The info block is hidden only when info is null; an empty string still shows it.
        layoutInfo.setVisibility(contentTrack.getInfo() != null ? View.VISIBLE : View.GONE);
    }

    private void fillTrackData() {
        // Replaces the track data on the shared ContentTrack object, so other holders of this
        // track see the new data.
        contentTrack.setTrackData(fileResolver.generateTrackData());
    }

    private void setUpVideoUri(final ContentTrack track, final OnUriLoaded onContentLoaded) {
        // No downloaded path means the track streams from its URL, reported with media format 2.
        if (track.getTrackData().getDownloadedPath() == null) {
            final String uriString = track.getStreamingURL();
            onContentLoaded.finished(new VrTrackData(uriString, 2));
        } else {
            // Offline media: the callback always runs, with a null path when decryption fails
            String uriString = null;
            try {
                // Locates the decrypted copy of the downloaded file from its path and the track's
                // filename, reported with media format 1.
                uriString = NativeContentFilesManager.getDecryptedContentPath(
                    track.getTrackData().getDownloadedPath(), track.getFilename());
            } catch (CryptoException e) {
                e.printStackTrace();
            } finally {
                onContentLoaded.finished(new VrTrackData(uriString, 1));
            }
        }
    }

    private void setTitleBarText() {
        // Only phones update the title bar, and there the host must be a MainSmartphoneActivity.
        if (!getResources().getBoolean(com.beldedor.uolelearningcore.R.bool.is_tablet)) {
            ((MainSmartphoneActivity) getActivity()).setTitleBarText(content.getName());
            // The more-info control is shown only for a non-null, non-empty description.
            if (content.getDescription() != null && !content.getDescription().isEmpty()) {
                ((MainSmartphoneActivity) getActivity()).setMoreInfo(content.getDescription());
                ((MainSmartphoneActivity) getActivity()).setMoreInfoVisible(true);
            } else {
                ((MainSmartphoneActivity) getActivity()).setMoreInfoVisible(false);
            }
        }
    }

    private void sendCompletion() {
        // Closes the content by its id through ContentFacade.
        contentFacade.closeContent(content.getId(), mActivity);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only RESULT_OK is handled, and any other result is ignored. A
        // VrVideoActivity.ACTIVITY_RESULT_KEY result must carry a non-null Intent.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case VrVideoActivity.ACTIVITY_RESULT_KEY:
                    // A missing flag counts as not finished, so completion is sent only when the
                    // player sets it to true.
                    boolean isFinished = data.getBooleanExtra("key_result_is_video_finished", false);
                    if (isFinished) {
                        sendCompletion();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Receives the resolved media location and format once setUpVideoUri has chosen between
     * streaming and local playback.
     */
    interface OnUriLoaded {
        void finished(VrTrackData vrTrackData);
    }
}
