package com.beldedor.uolelearningcore.data;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

import com.annimon.stream.Stream;
import com.google.common.net.MediaType;
import com.beldedor.uolelearningcore.database.dao.DownloadsDataDAO;
import com.beldedor.uolelearningcore.models.Content;
import com.beldedor.uolelearningcore.models.ContentData;
import com.beldedor.uolelearningcore.models.ContentTrack;
import com.beldedor.uolelearningcore.models.ContentType;
import com.beldedor.uolelearningcore.models.DownloadData;
import com.beldedor.uolelearningcore.models.DownloadStatus;
import com.beldedor.uolelearningcore.receivers.eventbus.MessageEvent;
import com.beldedor.uolelearningcore.receivers.eventbus.content.BusEventContentType;
import com.beldedor.uolelearningcore.receivers.eventbus.content.ContentEventModel;
import com.beldedor.uolelearningcore.server.FilesManager;
import com.beldedor.uolelearningcore.tools.glide.ImageStore;
import com.beldedor.uolelearningcore.tools.sharedpreferences.ContentStreamPreferences;
import com.beldedor.uolelearningcore.tools.sharedpreferences.ContentTrackDownloadPreferences;
import com.beldedor.uolelearningcore.tools.sharedpreferences.PreferencesManager;

import org.greenrobot.eventbus.EventBus;

/**
 * this class is responsible for handling the download of content files (videos, pdfs, zips)
 * and stream files through the system download manager
 */
public class ContentDownloadManager {

  /**
   * Lazily created. The instance keeps the Context from the first getInstance call, and later
   * contexts are ignored.
   */
  private static ContentDownloadManager singleton;

  DownloadManager downloadManager;
  private Context context;
  private ContentStreamPreferences streamPreferences;

  public ContentDownloadManager(Context context) {
    downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    this.context = context;
  }

  public static ContentDownloadManager getInstance(Context context) {

    if (singleton == null) {
      singleton = new ContentDownloadManager(context);
    }

    return singleton;
  }

  /**
   * downloads the content according to its media type: video tracks, a pdf file,
   * or a zip file otherwise
   */
  public void retrieveData(Content content) {

    // Video is checked first. Any type that is not video or PDF is saved with a zip extension.
    if (content.getMediaType().is(MediaType.ANY_VIDEO_TYPE)) {
      downloadVideo(content);
    } else if (content.getMediaType().is(MediaType.PDF)) {
      downloadSingleFile(content, "pdf");
    } else {
      downloadSingleFile(content, "zip");
    }
  }

  public void requestFileAsync(FileRequest fileRequest) {
  }

  /**
   * solicita o download de um arquivo e registra o download para o usuario atual
   */
  private void downloadContentData(Context context, String downloadUrl,
                                   Uri destination, String title, ContentData data,
                                   boolean forceDownload) {

    DownloadsDataDAO downloadsDataDAO = new DownloadsDataDAO(this.context);

    // Looks up the existing record by content id and the current user.
    DownloadData downloadData = downloadsDataDAO.getByContentId(data.getId(),
            PreferencesManager.getInstance(this.context).retrieveUsername());

    // Nothing can be downloaded or reused without a URL or an existing record.
    if (downloadUrl == null && downloadData == null) {
      return;
    }

    long downloadId;
    DownloadStatus downloadStatus;

    // Reached when there is no URL or a record already exists. Without forcing, the stored
    // download id and status are reused and nothing is enqueued.
    if (downloadUrl == null || downloadData != null) {

      if (!forceDownload) {
        downloadId = downloadData.getDownloadManagerId();
        downloadStatus = downloadData.getStatus();
      } else {
        // is forced to download even if downloadData is not null
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
        request.setDestinationUri(destination);

        // AJUDA content downloads do not show a system notification.
        if (ContentData.getContent(data).getContentType() == ContentType.AJUDA) {
          request.setNotificationVisibility(DownloadManager.Request
                  .VISIBILITY_HIDDEN);
        }

        if (title != null) {
          request.setTitle(title);
        }

        downloadId = downloadManager.enqueue(request);
        downloadStatus = DownloadStatus.INPROGRESS;
      }

    } else {
      DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
      request.setDestinationUri(destination);

      if (ContentData.getContent(data).getContentType() == ContentType.AJUDA) {
        request.setNotificationVisibility(DownloadManager.Request
                .VISIBILITY_HIDDEN);
      }

      if (title != null) {
        request.setTitle(title);
      }

      downloadId = downloadManager.enqueue(request);
      downloadStatus = DownloadStatus.INPROGRESS;
    }

    // The record is always rewritten under the current username, and a DOWNLOAD_IN_PROGRESS event
    // is posted, even when a reused status is different.
    downloadData = new DownloadData(data, downloadId, downloadStatus,
            PreferencesManager.getInstance(context).retrieveUsername());

    downloadsDataDAO.insert(downloadData);
    sendEvent(data, downloadData, BusEventContentType.DOWNLOAD_IN_PROGRESS);
  }

  /**
   * notify other layers about downloads emiting messages
   */
  private void sendEvent(ContentData contentData, DownloadData downloadData, BusEventContentType
          typeE) {

    ContentEventModel eventModel = new ContentEventModel();
    eventModel.setDownloadInfo(downloadData);
    eventModel.setContentId(contentData.getId());

    MessageEvent messageEvent = new MessageEvent();
    messageEvent.setType(typeE);
    messageEvent.setEventModel(eventModel);

    EventBus.getDefault().post(messageEvent);
  }

  /**
   * downloads every track of a video content, unless it was already downloaded;
   * returns the finished download data, or null when new downloads were requested
   */
  private DownloadData downloadVideo(Content content) {

    DownloadData downloadData;
    DownloadsDataDAO downloadsDataDAO = new DownloadsDataDAO(context);

    // Looks up by content id only, unlike downloadContentData, which also filters by user.
    downloadData = downloadsDataDAO.getByContentId(content.getId());

    // Any status other than FINISHED downloads every track again.
    if (downloadData == null || downloadData.getStatus() != DownloadStatus.FINISHED) {

      Uri destination = getLocalPath(FilesManager.getBasePath(context),
              content.getId());

      // reset the track download count
      ContentTrackDownloadPreferences preferences = new ContentTrackDownloadPreferences(context);
      // The counter is reset before any track is enqueued.
      preferences.resetCount(content.getId());

      // Tracks without a download URL are skipped. Each track is forced, so it is enqueued even
      // when a record exists. Thumbs go to <base>/.courses/offline/<contentId>/<title>_thumb.png.
      Stream.of(content.getTracks())
              .filter(track -> track.getDownloadURL() != null)
              .forEach(track -> {
                // download that url
                // create uri related to the track
                downloadContentData(context, track.getDownloadURL(),
                        getLocalPath(destination.getPath(), track.getFilename()),
                        String.format("%s - %s", content.getName(), track.getTitle()),
                        ContentData.fromContent(content), true);

                // download the thumb related to the content/track
                ImageStore.with(context).download(track.getThumb(),
                        getEncryptLocalPath(FilesManager.getBasePath(context),
                                content.getId()).getPath(),
                        String.format("%s_%s", track.getTitle(), "thumb.png"));
              });

      // Null tells the caller that downloads were requested rather than already finished.
      downloadData = null;
    } else {
      // update the user info
      downloadData.setUsername(PreferencesManager.getInstance(context).retrieveUsername());
      // For a finished download, only the username is updated and saved.
      downloadsDataDAO.insert(downloadData);
    }

    return downloadData;
  }

  /**
   * Download a file + extension (example: a pdf file)
   */
  private void downloadSingleFile(Content content, String extension) {
    Uri destination = getLocalPath(FilesManager.getBasePath(context),
            content.getId() + "." + extension);

    downloadContentData(context, content.getDownloadURL(),
            destination, content.getName(), ContentData.fromContent(content), false);
  }

  /**
   * faz download do arquivo no formato especial chamado stream no servico de download
   */
  public void retrieveStreamData(Content content) {
    // salva info do conteudo para usar no android broadcast receiver download manager
    streamPreferences = new ContentStreamPreferences(context);
    streamPreferences.setMediaType(content.getMediaType());

    ContentDownloadData downloadData = new ContentDownloadData();

    // invisible to user
    downloadData.setVisible(false);
    downloadData.setDestination(Uri.parse("file://" +
            FilesManager.getStreamFilesPath(context, content.getMediaType())));
    downloadData.setTitle(content.getName());
    downloadData.setDownloadUrl(Uri.parse(content.getStreamURL()));

    long streamDownloadId = retrieveData(downloadData);

    // The stored id is what links the finished download back to this stream.
    streamPreferences.setStreamDownloadId(streamDownloadId);
  }

  /**
   * Enqueues the described download and returns its download manager id
   */
  public long retrieveData(ContentDownloadData downloadData) {

    DownloadManager.Request request =
            new DownloadManager.Request(downloadData.getDownloadUrl());
    request.setDestinationUri(downloadData.getDestination());
    request.setTitle(downloadData.getTitle());

    // visible defaults to false, so a new ContentDownloadData is hidden unless setVisible(true) is
    // called.
    if (!downloadData.isVisible()) {
      request.setNotificationVisibility(DownloadManager.Request
              .VISIBILITY_HIDDEN);
    }

    return downloadManager.enqueue(request);
  }

  /**
   * checkDir and return the parsed uri
   */
  private Uri getLocalPath(String basePath, String name) {
    FilesManager.checkDir(basePath);
    return Uri.parse(String.format("file://%s/%s", basePath, name));
  }

  /**
   * checkDir and return the parsed uri
   */
  private Uri getEncryptLocalPath(String basePath, String name) {
    FilesManager.checkDir(basePath);
    return Uri.parse(String.format("file://%s/.courses/offline/%s", basePath, name));
  }

  /**
   * Inner, non-static class, so creating one needs a ContentDownloadManager instance. filename is
   * not read by retrieveData.
   */
  public class ContentDownloadData {

    private Uri downloadUrl;
    private Uri destination;
    private String filename;
    private String title;
    private boolean visible;

    public Uri getDownloadUrl() {
      return downloadUrl;
    }

    public boolean isVisible() {
      return visible;
    }

    public void setVisible(boolean visible) {
      this.visible = visible;
    }

    public void setDownloadUrl(Uri downloadUrl) {
      this.downloadUrl = downloadUrl;
    }

    public Uri getDestination() {
      return destination;
    }

    public void setDestination(Uri destination) {
      this.destination = destination;
    }

    public String getFilename() {
      return filename;
    }

    public void setFilename(String filename) {
      this.filename = filename;
    }

    public String getTitle() {
      return title;
    }

    public void setTitle(String title) {
      this.title = title;
    }
  }
}
