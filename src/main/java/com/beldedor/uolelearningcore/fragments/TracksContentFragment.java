/*
 * Shows one track of a content item: page counters, author, title, description, info text and an
 * embedded video player that plays either the track's streaming URL or a decrypted local file. A
 * factory stores the track data as arguments, onCreate reads them, and onCreateView binds the
 * views, builds the player and starts a 70 ms timer. initPlayer sets the data source,
 * surfaceCreated starts asynchronous preparation, and onPrepared wires the controller, restores
 * position and mute state and sets isPrepared. The resolved source is cached in videoUri and the
 * playback position in videoProgress; both carry across onPause, which releases the player, and
 * onResume, which rebuilds it. Casting and a fullscreen activity take over playback, and the
 * fullscreen result is read back in onActivityResult.
 */
package com.beldedor.uolelearningcore.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.MediaRouteButton;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.beldedor.elearning.securitylayer.crypto.exception.CryptoException;
import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.activities.FullscreenVideoActivity;
import com.beldedor.uolelearningcore.activities.MainSmartphoneActivity;
import com.beldedor.uolelearningcore.activities.UOLActivity;
import com.beldedor.uolelearningcore.adapters.ApplicationAdapter;
import com.beldedor.uolelearningcore.data.visual.VisualCustomization;
import com.beldedor.uolelearningcore.facade.ContentFacade;
import com.beldedor.uolelearningcore.fragments.breadcrumb.BreadcrumbFragment;
import com.beldedor.uolelearningcore.fragments.category.CategoryListFragment;
import com.beldedor.uolelearningcore.models.Category;
import com.beldedor.uolelearningcore.models.ContentTrack;
import com.beldedor.uolelearningcore.server.NativeContentFilesManager;
import com.beldedor.uolelearningcore.tools.AnalyticsHelper;
import com.beldedor.uolelearningcore.tools.ColorUtils;
import com.beldedor.uolelearningcore.tools.Connectivity;
import com.beldedor.uolelearningcore.tools.chromecast.ApplicationCastManager;
import com.beldedor.uolelearningcore.tools.chromecast.vo.ChromecastVideo;
import com.beldedor.uolelearningcore.tools.media.VideoAspectRatio;
import com.beldedor.uolelearningcore.tools.media.VideoControllerView;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class TracksContentFragment extends CategoryListFragment implements MediaPlayer.OnPreparedListener, SurfaceHolder.Callback, BreadcrumbFragment, VideoControllerView.MediaPlayerControl {

    /**
     * Request code for the fullscreen activity; onActivityResult only handles results that carry
     * this code.
     */
    private static final int FULLSCREEN_ACTVITY_REQUEST_CODE = 10;
    private VisualCustomization customization;

    private TextView txtTitle;
    private TextView txtAutor;
    private TextView txtInfo, txtcurrentPage, txtTotalPages, txtDescription;

    private ImageView imgThumbnail;
    private ImageView imgPlay;
    private ImageView imgWarningInfo;

    private LinearLayout layoutInfo;
    private LinearLayout layoutThumb;

    private FrameLayout layoutPlayer;

    private MediaPlayer player;
    /**
     * Last known playback position in milliseconds. onPause, seekTo and the fullscreen result
     * write it, and onPrepared and enableVideoPlay seek back to it on the next player.
     */
    private int videoProgress;
    private SurfaceView videoSurface;
    private VideoControllerView videoController;
    private ApplicationCastManager castManager;

    private View view;

    private String mDescription;
    private Context mContext;

    private boolean isMute;
    /**
     * Only the newInstance factories set this to true. onCreateView dereferences contentTrack, so
     * the fragment must be built through a factory for its arguments to be read.
     */
    private boolean hasInitialContent = false;
    private UOLActivity parentActivity;

    private String contentId;

    private ContentTrack contentTrack;

    private int currentPage;

    private int totalPages;
    private String title;
    private View progressBar;
    private ProgressBar playerProgressBar;
    private ExecutorService service;
    private ProgressDialog progressDialog;
    private MediaRouteButton mediaRouteButton;

    private String contentPath;
    /**
     * Cached playback source from getVideoUri; null means it is not resolved yet. Clicks, start
     * and setUserVisibleHint test it to decide whether the source must be loaded before playing.
     */
    private String videoUri;

    private VideoAspectRatio videoAspectRatio;

    private ScrollView tracksFragmentLayout;
    /**
     * Set from the fullscreen result; onPrepared starts playback once when it is true and then
     * clears it.
     */
    private boolean wasPlayingInFullscreen;

    /**
     * Path string read from the "thumb.png" argument key. When present, the thumbnail loads from
     * this file instead of the track's thumb URL.
     */
    private String thumbLocalFilename;

    private ContentFacade contentFacade;

    /**
     * Becomes true in sendCompletion; isConcluded() checks it so the timer reports completion at
     * most once.
     */
    private boolean isConcluded = false;
    /**
     * True between onPrepared and onPause; it gates fullscreen and the completion check.
     */
    private boolean isPrepared = false;

    /**
     * Drives VideoControllerPreparedObserver and is cancelled in onDestroyView.
     */
    private Timer controllerObserverTimer;

    /**
     * Packs the track data into the arguments and marks the fragment so onCreate reads them. With
     * no content_path, getVideoUri plays the streaming URL.
     */
    public static TracksContentFragment newInstance(ContentTrack contentTrack, String contentId, String title, String description, int totalPages, int currentPage) {
        TracksContentFragment fragment = new TracksContentFragment();
        Bundle args = new Bundle();

        args.putSerializable("content_tracks", contentTrack);
        args.putString("content_id", contentId);
        args.putString("param_description", description);
        args.putString("param_title", title);
        args.putInt("total_content_tracks", totalPages);
        args.putInt("current_content_track", currentPage);

        fragment.setArguments(args);
        fragment.setHasInitialContent(true);

        return fragment;
    }

    /**
     * Same as the other factory, plus a local content path and a thumbnail path. A non-null
     * contentPath makes getVideoUri decrypt the track's local file instead of using the streaming
     * URL.
     */
    public static TracksContentFragment newInstance(String contentPath, String thumbPath, ContentTrack contentTrack, String contentId, String title, String description, int totalPages, int currentPage){
        TracksContentFragment fragment = new TracksContentFragment();
        Bundle args = new Bundle();
        args.putSerializable("content_tracks", contentTrack);
        args.putString("content_id", contentId);
        args.putString("param_description", description);
        args.putString("param_title", title);
        args.putInt("total_content_tracks", totalPages);
        args.putInt("current_content_track", currentPage);
        args.putString("content_path", contentPath);
        args.putString("thumb.png", thumbPath);

        fragment.setArguments(args);
        fragment.setHasInitialContent(true);
        return fragment;
    }

    private void setHasInitialContent(boolean initialContent) {
        hasInitialContent = initialContent;
    }

    public void onAttach(Activity activity) {
        mContext = activity;
        super.onAttach(activity);
    }

    /**
     * Reads the factory arguments only when hasInitialContent is set, then logs an open event for
     * contentId.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        customization = VisualCustomization.getInstance(getActivity()
                .getApplicationContext());

        isMute = false;
        parentActivity = (UOLActivity) getActivity();
        videoAspectRatio = new VideoAspectRatio();
        contentFacade = new ContentFacade();

        if (hasInitialContent) {
            Bundle bundle = getArguments();

            contentTrack = (ContentTrack) bundle
                    .getSerializable("content_tracks");

            contentId = bundle.getString("content_id");
            mDescription = bundle.getString("param_description");
            // Falls back to the field's current value when the argument is absent.
            title = bundle.getString("param_title", title);

            totalPages = bundle.getInt("total_content_tracks");
            currentPage = bundle.getInt("current_content_track");

            contentPath = bundle.getString("content_path");
            thumbLocalFilename = bundle.getString("thumb.png");

            AnalyticsHelper.with(mContext, "DetalhesConteudo")
                    .sendEvent(getString(R.string.category_content_details), getString(R.string.action_open), contentId);
        }
    }

    /**
     * Binds the views and fills them from contentTrack. It then creates the player and starts the
     * polling timer, which needs videoController, so initPlayer must run first.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.track_item_content, container, false);

        // Runs after onCreate, so title and mDescription are already read from the arguments.
        setTitleBarText();

        tracksFragmentLayout = (ScrollView) view.findViewById(R.id.tracksFragmentLayout);
        layoutThumb = (LinearLayout) view.findViewById(R.id.layoutThumbnail);
        imgThumbnail = (ImageView) view.findViewById(R.id.imgVideoThumbnail);
        txtcurrentPage = (TextView) view.findViewById(R.id.txtCurrentPage);
        txtTotalPages = (TextView) view.findViewById(R.id.txtTotalPages);
        txtAutor = (TextView) view.findViewById(R.id.txtAutor);
        txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        layoutInfo = (LinearLayout) view.findViewById(R.id.layoutInfo);
        layoutPlayer = (FrameLayout) view.findViewById(R.id.videoSurfaceContainer);
        txtInfo = (TextView) view.findViewById(R.id.txtInfo);
        txtDescription = (TextView) view.findViewById(R.id.txtDescription);
        imgPlay = (ImageView) view.findViewById(R.id.imgPlay);
        // The play icon is shown again further down, then hidden once more by initPlayer while the
        // player is loading.
        imgPlay.setVisibility(View.INVISIBLE);

        tracksFragmentLayout.setBackgroundColor(customization
                .getColorForProperty(getActivity().getString(
                        R.string.main_background_color)));

        setTextViewColors(txtTitle, txtcurrentPage, txtTotalPages, txtAutor);

        txtcurrentPage.setText(String.valueOf(currentPage));
        // The resource is a MessageFormat pattern that receives totalPages as argument 0.
        txtTotalPages.setText(MessageFormat.format(getString(R.string.track_total_pages), totalPages));

        txtAutor.setText(contentTrack.getAuthor() != null ? contentTrack.getAuthor() : "");
        txtTitle.setText(contentTrack.getTitle());

        // The info row is hidden when the track has no info text.
        layoutInfo.setVisibility(contentTrack.getInfo() == null ? View.GONE : View.VISIBLE);

        // A tap first tries to hand the video to a connected cast device. isContentUrlReachable
        // blocks this thread until the network checks finish.
        layoutPlayer.setOnClickListener(v -> {
            boolean switchedToChromecast = false;
            try {
                if (castManager != null && castManager.isConnected() && isContentUrlReachable()) {
                    switchChromecastView();
                    switchedToChromecast = true;
                }
            } catch (ExecutionException | InterruptedException e) {
                e.printStackTrace();
            }

            // While the loading spinner is visible, taps do nothing apart from the cast attempt.
            if (playerProgressBar.getVisibility() != View.VISIBLE && !switchedToChromecast) {
                if (videoController != null) {
                    videoController.show();
                }

                // With no resolved source, a connected streaming track is started directly.
                // Otherwise enableVideoPlay reloads the source and leaves the user to tap play.
                if (videoUri == null) {
                    if(contentPath == null && contentTrack.getStreamingURL() != null && Connectivity.isConnected(mContext)) {
                        start();
                    }else{
                        try {
                            enableVideoPlay();
                        } catch (ExecutionException | InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    start();
                }

                // Refreshes the controller's play/pause icon after either branch.
                videoController.updatePausePlay();
            }
        });

        // Runs on every layout pass. setSurfaceSize keeps the container at 16:9, while loadThumb
        // acts only until the thumbnail has a positive height.
        layoutPlayer.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            videoAspectRatio.setSurfaceSize(layoutPlayer, VideoAspectRatio.AspectRatio.AR_16_9);
            loadThumb();
        });

        imgWarningInfo = (ImageView) view.findViewById(R.id.imgWarningInfo);
        setWarningIcon();

        txtDescription.setText(contentTrack.getDescription());
        txtInfo.setText(contentTrack.getInfo());

        progressBar = view.findViewById(R.id.progress);
        progressBar.setVisibility(View.INVISIBLE);
        imgPlay.setVisibility(View.VISIBLE);

        playerProgressBar = (ProgressBar) view.findViewById(R.id.playerProgressBar);

        initPlayer();

        controllerObserverTimer = new Timer();
        // The first tick is immediate, then one every 70 ms until onDestroyView cancels the timer.
        controllerObserverTimer.scheduleAtFixedRate(new VideoControllerPreparedObserver(), 0, 70);

        return view;
    }

    /**
     * Applies the one customized track text color to every view passed.
     */
    private void setTextViewColors(TextView... textViews) {
        int color = customization.getColorForProperty(getActivity().getString(R.string.content_track_text_color));

        for (TextView textView : textViews) {
            textView.setTextColor(color);
        }
    }

    /**
     * Tints the warning icon with the customized page-control color.
     */
    private void setWarningIcon() {
        int customizationWarningColor = customization.getColorForProperty(getActivity().getString(R.string.content_track_pagecontrol));
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_warning_info);
        drawable = ColorUtils.changeDrawableColor(drawable, customizationWarningColor);
        imgWarningInfo.setImageDrawable(drawable);
    }

    /**
     * Replaces any existing player with a new one that has a data source but is not prepared.
     * Preparation starts in setDisplay once the surface exists. If the source cannot be set, the
     * exception is printed and the player stays unprepared.
     */
    private synchronized void initPlayer() {
        videoController = new VideoControllerView(mContext);
        // Clearing this makes the observer pick up the new controller's route button and rebuild
        // castManager.
        mediaRouteButton = null;

        videoSurface = (SurfaceView) view.findViewById(R.id.videoSurface);
        if (player != null) {
            player.release();
        }
        player = new MediaPlayer();

        imgPlay.setVisibility(View.INVISIBLE);
        playerProgressBar.setVisibility(View.VISIBLE);

        videoSurface.getHolder().addCallback(this);

        player.setAudioStreamType(AudioManager.STREAM_MUSIC);

        try {
            // getVideoUri resolves and caches videoUri on first use.
            player.setDataSource(mContext, Uri.parse(getVideoUri()));

            player.setOnPreparedListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Waits on a background thread until the source is set and prepareAsync is issued, not until
     * preparation ends. After a further 500 ms it restores the saved position. Positions of 100 ms
     * or less are not restored here.
     */
    private void enableVideoPlay() throws ExecutionException, InterruptedException {
        final Future<Boolean> result = refreshVideoSource();

        // result.get() blocks, so it runs on its own thread and posts each view change back to the
        // UI thread.
        new Thread(() -> {
            try {
                if (result.get()) {
                    parentActivity.runOnUiThread(() -> {
                        imgPlay.setVisibility(View.VISIBLE);
                        playerProgressBar.setVisibility(View.INVISIBLE);
                    });

                    Thread.sleep(500);
                    parentActivity.runOnUiThread(() -> {
                        try {
                            if(videoProgress > 100){
                                player.seekTo(videoProgress);
                            }
                            videoController.updatePausePlay();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    });
                }
            } catch (ExecutionException | InterruptedException e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * Loads the source again on the existing player. A new single-thread executor is created on
     * each call and shut down right after submitting, so its thread ends once the task finishes.
     * The future is true once prepareAsync is issued and false on IOException; onPrepared reports
     * when preparation actually ends.
     */
    private synchronized Future<Boolean> refreshVideoSource() {
        service = Executors.newSingleThreadExecutor();
        videoController.setVisibility(View.INVISIBLE);
        playerProgressBar.setVisibility(View.VISIBLE);
        imgPlay.setVisibility(View.INVISIBLE);
        Future<Boolean> result = service.submit(() -> {
                try {
                    // reset returns the player to the idle state, which setDataSource requires.
                    player.reset();

                    player.setDataSource(mContext, Uri.parse(getVideoUri()));
                    player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    player.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }

                return true;
        });
        service.shutdown();
        return result;
    }


    /**
     * Sets the title and optional more-info text on phones only; there the hosting activity must
     * be a MainSmartphoneActivity.
     */
    private void setTitleBarText() {
        if (!getResources().getBoolean(R.bool.is_tablet)) {
            MainSmartphoneActivity smartPhoneActivity = (MainSmartphoneActivity) getActivity();

            smartPhoneActivity.setTitleBarText(title);

            // More-info is shown only for a non-empty description and hidden otherwise.
            if(mDescription != null && !mDescription.isEmpty()) {
                smartPhoneActivity.setMoreInfo(mDescription);
                smartPhoneActivity.setMoreInfoVisible(true);
            }else{
                smartPhoneActivity.setMoreInfoVisible(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause released the player, so a new one is always built here.
        initPlayer();
        // For a local file the resolved path differs from the streaming URL. The cache is cleared
        // so enableVideoPlay resolves and decrypts it again. A streaming source keeps its cached
        // URL.
        if (videoUri != null && !videoUri.equals(contentTrack.getStreamingURL())) {
            videoUri = null;
            try {
                enableVideoPlay();
            } catch (ExecutionException | InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Saves the position before reset, which would otherwise lose it, then frees the player.
     * isPrepared is cleared so fullscreen and the completion check wait for the next onPrepared.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            pause();
            videoProgress = player.getCurrentPosition();
            player.reset();
            player.release();
            player = null;
            isPrepared = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The fragment has no category of its own.
     */
    @Override
    public Category getCategory() {
        return null;
    }

    /**
     * The fragment has no adapter of its own.
     */
    @Override
    public ApplicationAdapter getApplicationAdapter() {
        return null;
    }

    /**
     * Does nothing until the surface and player exist. On becoming visible it shows the controller
     * and clears the route button so the observer builds a cast manager for this page. On becoming
     * hidden it pauses playback and hides the controller.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if(videoSurface != null && player != null) {
            if (isVisibleToUser) {
                videoController.show();
                mediaRouteButton = null;
                // With no resolved source there is nothing loaded yet, so the thumbnail stays up.
                if (videoUri == null) {
                    layoutThumb.setVisibility(View.VISIBLE);
                }
            } else {
                if (isPlaying()) {
                    pause();
                    if(videoController.isShowing()) {
                        videoController.hide();
                    }
                }
            }
        }
    }

    // Polls the controller until its cast button exists and tracks playback completion of the last track.
    class VideoControllerPreparedObserver extends TimerTask {
        @Override
        public void run() {
            // TimerTask runs on the timer's own thread, so every view and player access is posted
            // to the UI thread.
            parentActivity.runOnUiThread(() -> {
                if (videoController.getMediaRouteButton() != null && mediaRouteButton == null) {
                    mediaRouteButton = videoController.getMediaRouteButton();

                    if (castManager != null) {
                        castManager.release();
                    }
                    // The cast manager receives contentId only on the last page (currentPage ==
                    // totalPages); other pages pass null.
                    castManager = new ApplicationCastManager(parentActivity,
                            mediaRouteButton,
                            currentPage == totalPages ? contentId : null);
                }

                if (player != null) {
                    // While playback is stopped, the controller is re-shown on every tick.
                    if(! player.isPlaying()){
                        videoController.show();
                    }

                    // Checked only for a prepared player on the last page with a duration above
                    // 100 ms. For example, a duration of 120000 ms reports completion once the
                    // position reaches 110000 ms.
                    if (isPrepared && currentPage == totalPages && player.getDuration() > 100) {
                        if (isConcluded()) {
                            sendCompletion();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        setDisplay();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
    }

    /**
     * Attaches the surface and starts asynchronous preparation, which ends in onPrepared. Any
     * exception, such as from a null player or one in a state that does not allow prepareAsync, is
     * swallowed.
     */
    private void setDisplay() {
        try {
            player.setDisplay(videoSurface.getHolder());
            player.prepareAsync();
        } catch (Exception e) {
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    }

    /**
     * For a local track with no resolved source, this only loads it through enableVideoPlay and
     * does not start playback. Otherwise it plays and keeps the screen on until pause.
     */
    @Override
    public void start() {
        layoutThumb.setVisibility(View.GONE);
        imgPlay.setVisibility(View.INVISIBLE);

        if(videoUri == null && contentPath != null){
            try {
                enableVideoPlay();
            } catch (ExecutionException | InterruptedException e) {
                e.printStackTrace();
            }
        }else {
            player.start();
            tracksFragmentLayout.setKeepScreenOn(true);
        }
    }

    private void loadThumb() {
        // A height of 0 or less means no thumbnail has loaded yet. The height is copied from the
        // surface, so the load repeats on later layout passes while the surface height is still 0.
        if (imgThumbnail.getLayoutParams().height <= 0) {
            layoutThumb.setVisibility(View.VISIBLE);
            imgThumbnail.getLayoutParams().height = videoSurface.getHeight();

            Object fileOrUrl = thumbLocalFilename != null ? getThumbFile() : contentTrack.getThumb();

            // RESULT caches the transformed image on disk, so later loads skip decoding and
            // resizing.
            Glide.with(parentActivity).load(fileOrUrl).diskCacheStrategy(DiskCacheStrategy.RESULT).into(imgThumbnail);
        }
    }

    /**
     * Pauses local playback and keeps a progress dialog up while the cast device loads the video.
     */
    @SuppressLint("StringFormatInvalid")
    private void switchChromecastView() {
        pause();
        final boolean waitToSyncronize = true;

        progressDialog = ProgressDialog.show(parentActivity,
                parentActivity.getString(R.string.progressdialog_chromecast_title),
                parentActivity.getString(R.string.progressdialog_chromecast_message, waitToSyncronize));
        // The dialog is dismissed when loading reports back, whatever the outcome.
        castManager.loadMedia(buildChromecastVideo(), success -> progressDialog.dismiss());
    }

    /**
     * getChromecastVideoUri may block on a reachability check. The video counts as streaming only
     * when the chosen URL equals the streaming URL.
     */
    private ChromecastVideo buildChromecastVideo() {
        ChromecastVideo video = new ChromecastVideo();

        String chrVideoUrl= null;
        try {
            chrVideoUrl = getChromecastVideoUri();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }

        video.setTitle(title);
        video.setIsStreaming(chrVideoUrl.equals(contentTrack.getStreamingURL()));
        video.setUrl(chrVideoUrl);
        video.setThumb(contentTrack.getThumb());

        return video;
    }

    /**
     * Handles a null player, so it works after onPause. It also clears keep-screen-on, which start
     * sets.
     */
    @Override
    public void pause() {
        if (player != null) {
            player.pause();
        }
        tracksFragmentLayout.setKeepScreenOn(false);
    }

    /**
     * Returns 0 while no player exists, for example after onPause.
     */
    @Override
    public int getDuration() {
        return player == null ? 0 : player.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    /**
     * Records the position so it survives the player being rebuilt. This needs a non-null player.
     */
    @Override
    public void seekTo(int i) {
        videoProgress = i;
        player.seekTo(i);
    }

    @Override
    public boolean isPlaying() {
        return player != null ? player.isPlaying() : false;
    }

    /**
     * Always reports 0 percent buffered.
     */
    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    /**
     * Works only after preparation. It pauses, then passes the source, position, mute state, page
     * and cast details to the fullscreen activity. The started activity's result is handled in
     * onActivityResult under FULLSCREEN_ACTVITY_REQUEST_CODE.
     */
    @Override
    public void toggleFullScreen() {
        if(isPrepared) {
            String chrVideoUrl= null;
            try {
                chrVideoUrl = getChromecastVideoUri();
            } catch (ExecutionException | InterruptedException e) {
                e.printStackTrace();
            }

            pause();
            Intent intent = new Intent(mContext, FullscreenVideoActivity.class);
            intent.putExtra("video_uri", getVideoUri());
            intent.putExtra("video_progress", player.getCurrentPosition());
            intent.putExtra("is_mute", isMute);
            intent.putExtra("current_page", currentPage);
            intent.putExtra("chr_video_url", chrVideoUrl);
            // Same streaming test as buildChromecastVideo: the cast URL counts as streaming only
            // when it equals the streaming URL.
            intent.putExtra("chr_bool_video_streaming", chrVideoUrl.equals(contentTrack.getStreamingURL()));
            intent.putExtra("chr_video_title", title);
            // Uses the local thumbnail path when one was given, otherwise the track's thumb URL.
            intent.putExtra("chr_thumb_url", thumbLocalFilename != null ? thumbLocalFilename : contentTrack.getThumb());

            getParentFragment().startActivityForResult(intent, FULLSCREEN_ACTVITY_REQUEST_CODE);
        }
    }

    /**
     * Silences both channels and records the flag so updateMuteState reapplies it on the next
     * player.
     */
    @Override
    public void mute() {
        player.setVolume(0, 0);
        isMute = true;
    }

    @Override
    public boolean isMute() {
        return isMute;
    }

    /**
     * Restores both channels to 0.8 and clears the flag.
     */
    @Override
    public void sound() {
        player.setVolume(0.8f, 0.8f);
        isMute = false;
    }

    /**
     * Attaches the controller to this fragment and anchors it in the player container. It resumes
     * playback if fullscreen was playing and seeks to the saved position, which is 0 on first
     * load. Last, it reapplies mute and resizes the surface to the video's aspect ratio.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        videoController.setMediaPlayer(this);
        videoController.setAnchorView((FrameLayout) view.findViewById(R.id.videoSurfaceContainer));

        imgPlay.setVisibility(View.VISIBLE);
        if(wasPlayingInFullscreen) {
            start();
            wasPlayingInFullscreen = false;
        }
        player.seekTo(videoProgress);
        updateMuteState();
        playerProgressBar.setVisibility(View.GONE);
        isPrepared = true;

        videoAspectRatio.resizeVideo(player, videoSurface);
    }

    /**
     * Only results with RESULT_OK are read.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case FULLSCREEN_ACTVITY_REQUEST_CODE:
                    // A missing extra yields 100. Because enableVideoPlay restores only positions
                    // above 100, that value causes no seek there.
                    videoProgress = data.getIntExtra("video_progress", 100);
                    // Playback resumes only if the fullscreen activity was showing this same page.
                    if(data.getIntExtra("current_page", -1) != currentPage){
                        wasPlayingInFullscreen = false;
                    }else{
                        wasPlayingInFullscreen = data.getBooleanExtra("is_playing", false);
                    }
                    isMute = data.getBooleanExtra("is_mute", false);

                    // Completion reached in fullscreen is reported here too, by the last track's
                    // page and only for its own video (every page gets this result).
                    if(data.getBooleanExtra("is_concluded", false) && currentPage == totalPages
                            && data.getIntExtra("current_page", -1) == currentPage){
                        sendCompletion();
                    }

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The mute flag outlives each player, so it is reapplied here and the controller's volume icon
     * is refreshed.
     */
    private void updateMuteState() {
        if (isMute) {
            mute();
        } else {
            sound();
        }

        videoController.updateVolume();
    }

    /**
     * With no local path, the source is the streaming URL. With a local path, it is the decrypted
     * path of the track's file. The result is cached in videoUri. If decryption fails, videoUri
     * stays null and null is returned.
     */
    private String getVideoUri() {
        if (contentPath == null && videoUri == null) {
            videoUri = contentTrack.getStreamingURL();
        } else if(videoUri == null){
            try {
                videoUri = NativeContentFilesManager.getDecryptedContentPath(contentPath, contentTrack.getFilename());
            } catch (CryptoException e) {
                e.printStackTrace();
            }
        }
        return videoUri;
    }

    /**
     * Stops the polling timer, which would otherwise keep posting work against these views, and
     * frees the cast manager.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (controllerObserverTimer != null) {
            controllerObserverTimer.cancel();
            controllerObserverTimer = null;
        }
        if (castManager != null) {
            castManager.release();
            castManager = null;
        }
    }

    /**
     * True when a fragment occupies the siblings frame of the hosting activity.
     */
    private boolean siblingMenuExists() {
        FragmentManager fragmentManager = parentActivity.getFragmentManager();
        Fragment menuFragment = fragmentManager.findFragmentById(R.id.siblings_frame);

        return menuFragment != null;
    }

    private boolean isLandscape() {
        return parentActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Blocks on a reachability future. A local track always gets the download URL without any
     * check; a streaming track gets the streaming URL only if it answers, otherwise the download
     * URL.
     */
    public String getChromecastVideoUri() throws ExecutionException, InterruptedException {
        return contentPath == null && Connectivity.isUrlConnected(contentTrack.getStreamingURL()).get() ? contentTrack.getStreamingURL() : contentTrack.getDownloadURL();
    }

    /**
     * Blocks; the download URL is checked only if the streaming URL is unreachable.
     */
    public boolean isContentUrlReachable() throws ExecutionException, InterruptedException {
        return Connectivity.isUrlConnected(contentTrack.getStreamingURL()).get() || Connectivity.isUrlConnected(contentTrack.getDownloadURL()).get();
    }

    public File getThumbFile() {
        return new File(thumbLocalFilename);
    }

    /**
     * True within the last 10000 ms of playback and only before sendCompletion has run. For
     * example, a 60000 ms video qualifies from position 50000 ms.
     */
    public boolean isConcluded(){
        return player.getCurrentPosition() >= player.getDuration() - 10000 && !isConcluded;
    }

    /**
     * Uses the title argument, falling back to the field's value.
     */
    @Override
    public String getBreadcrumb() {
        return getArguments().getString("param_title", title);
    }

    /**
     * Reports the content as closed through the facade, then sets the flag so the timer's check
     * stays false from then on.
     */
    private void sendCompletion(){
        contentFacade.closeContent(contentId, parentActivity);
        isConcluded = true;
    }
}
