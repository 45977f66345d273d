/*
 * Handles Android DownloadManager completion broadcasts and routes each finished download either
 * to the single temporary stream slot or to offline content storage. A download id matching the
 * one saved in ContentStreamPreferences is unpacked (ZIP, with CSS injection) or renamed to
 * temp.pdf in the stream folder, then STREAM_FINISH is posted. Other ids are looked up in
 * DownloadsDataDAO. Successful ones are unpacked, or renamed and encrypted, into
 * .courses/offline/<id>; multi-track content waits until every track is counted. Failures raise a
 * notification and drop the record. Results reach subscribers as MessageEvents on the default
 * EventBus.
 */
package com.beldedor.uolelearningcore.receivers;

import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.common.net.MediaType;
import com.google.gson.GsonBuilder;
import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.data.visual.VisualCustomization;
import com.beldedor.uolelearningcore.database.dao.DownloadsDataDAO;
import com.beldedor.uolelearningcore.models.Content;
import com.beldedor.uolelearningcore.models.ContentData;
import com.beldedor.uolelearningcore.models.DownloadData;
import com.beldedor.uolelearningcore.models.DownloadStatus;
import com.beldedor.uolelearningcore.receivers.eventbus.MessageEvent;
import com.beldedor.uolelearningcore.receivers.eventbus.content.BusEventContentType;
import com.beldedor.uolelearningcore.receivers.eventbus.content.ContentEventModel;
import com.beldedor.uolelearningcore.server.FilesManager;
import com.beldedor.uolelearningcore.server.NativeContentFilesManager;
import com.beldedor.uolelearningcore.tools.ZipUtil;
import com.beldedor.uolelearningcore.tools.sharedpreferences.ContentStreamPreferences;
import com.beldedor.uolelearningcore.tools.sharedpreferences.ContentTrackDownloadPreferences;
import com.beldedor.uolelearningcore.tools.sharedpreferences.PreferencesManager;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * Receiver do evento DOWNLOAD_COMPLETE do sistema de download do Android
 */
public class DownloadReceiver extends BroadcastReceiver {
    private static final String TAG = "DownloadReceiver";

    /**
     * Created for each successful download in storeDownload and read by isAllTracksDownloaded, so
     * that check works only after storeDownload has set it.
     */
    private ContentTrackDownloadPreferences contentTrackDownloadPreferences;

    /**
     * Reassigned by every sendEvent call; it holds only the last event posted.
     */
    private MessageEvent messageEvent;

    /**
     * Set at the start of every onReceive, before either branch runs; storeStream depends on it
     * being initialised.
     */
    private ContentStreamPreferences streamPreferences;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Falls back to -1 when the broadcast carries no download id extra.
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

        streamPreferences = new ContentStreamPreferences(context);

        // The stream slot holds one id at a time; any other id is treated as an offline-content
        // download.
        if (streamPreferences.getStreamDownloadId() == downloadId) {
            storeStream(context, downloadId);
        } else {
            storeDownload(context, downloadId);
        }
    }

    /**
     * Moves a finished stream download into the stream folder. It then posts STREAM_FINISH and
     * clears the saved id whether or not the download succeeded.
     */
    private void storeStream(Context context, long downloadId) {
        MediaType mediaType = streamPreferences.getMediaType();

        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = manager.query(query);

        cursor.moveToFirst();
        int statusCode = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
        cursor.close();

        String path = "";

        if (statusCode == DownloadManager.STATUS_SUCCESSFUL) {

            path = FilesManager.getStreamFilesPath(context, mediaType);

            String destination = FilesManager.getStreamPath(context);

            // ZIP packages are extracted into the destination; if VisualCustomization copies a CSS
            // file there, its link is injected into the HTML. Any other media type is handled as a
            // PDF.
            if (mediaType.is(MediaType.ZIP)) {
                ZipUtil.unpackZip(new File(path), destination);
                String css = VisualCustomization.getInstance(context).copyCSSFile(destination);
                if (css != null) {
                    ZipUtil.injectCSSLinkInHtml(destination, css);
                }
            } else {
                File pdf = new File(path);
                // Stream PDFs always land under the fixed name temp.pdf in the stream folder.
                String pdfName = String.format("%s/temp.pdf", destination);
                pdf.renameTo(new File(pdfName));
            }
        }

        // Posted with an empty ContentEventModel, because stream events carry no download record.
        sendEvent(null, BusEventContentType.STREAM_FINISH);

        FilesManager.deleteDirectory(new File(path));
        // Clearing the saved id frees the slot, so later broadcasts are routed to storeDownload.
        streamPreferences.removeStreamDownloadId();
    }

    /**
     * Resolves a content download recorded in DownloadsDataDAO. On success it stores the file
     * under the offline tree and marks the record FINISHED. On failure it notifies the user,
     * deletes the record and posts DOWNLOAD_REMOVE. Statuses other than successful or failed take
     * no action.
     */
    private void storeDownload(Context context, long downloadId) {
        DownloadsDataDAO downloadsDataDAO = new DownloadsDataDAO(context.getApplicationContext());
        DownloadData downloadData = downloadsDataDAO.get(downloadId);

        if (downloadData == null) {
            Log.i(TAG, "Received DOWNLOAD_COMPLETE with unknown id");
            return;
        }

        DownloadManager.Query query = new DownloadManager.Query();
        // Queries DownloadManager by the id stored in the record, not the broadcast id.
        query.setFilterById(downloadData.getDownloadManagerId());
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = manager.query(query);

        // No row means DownloadManager no longer knows this download, so the current user's record
        // for the content is deleted.
        if (!cursor.moveToFirst()) {
            Log.i(TAG, "Could not start data from intent");
            removeDownload(downloadsDataDAO, context, ContentData.getContent(downloadData.getContent()));
            cursor.close();
            return;
        }

        int statusCode = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));

        String localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
        cursor.close();
        // COLUMN_LOCAL_URI is a file URI, and its path part names the file on disk; filename stays
        // null when no URI was reported.
        File file = localUri != null ? new File(Uri.parse(localUri).getPath()) : null;
        String filename = file != null ? file.getAbsolutePath() : null;

        if (statusCode == DownloadManager.STATUS_SUCCESSFUL) {
            // Must be assigned before isAllTracksDownloaded runs below.
            contentTrackDownloadPreferences = new ContentTrackDownloadPreferences(context);
            Log.i(TAG, String.format("Download with id:%d ended successfuly and stored in %s",
                    downloadData.getDownloadManagerId(), filename
            ));

            // Builds or reuses <external files>/.courses/offline/<content id>, or returns null if
            // any level could not be created.
            String destination = createDirTree(context, downloadData.getContent().getId());
            if(destination == null) {
                Log.e(TAG, "Could not create directories tree");
                // Returns without finishing, so the record keeps whatever status it had.
                return;
            }

            Content content = ContentData.getContent(downloadData.getContent());

            // Content with tracks arrives as one download per track, and each success bumps a
            // per-content counter. With 3 tracks, the first two broadcasts count and return; the
            // third reaches count 3, equal to the list size 3, and stores and finishes.
            if (content.hasTracks()) {

                contentTrackDownloadPreferences.incrementContentTrackDownloaded(content.getId());

                if (!isAllTracksDownloaded(content)) {
                    return;
                }

                // Only the file of the download that completed the count is passed here.
                NativeContentFilesManager.storeNativeContent(context, filename, destination, content);

                finishDownload(downloadData, downloadsDataDAO);
                return;
            } else {
                File downloadFile = new File(filename);
                if (content.getMediaType().is(MediaType.ZIP)) {
                    ZipUtil.unpackZip(downloadFile, destination);
                    String css = VisualCustomization.getInstance(context).copyCSSFile(destination);
                    if (css != null) {
                        ZipUtil.injectCSSLinkInHtml(destination, css);
                    }
                } else if (content.getMediaType().is(MediaType.PDF)) {
                    // For example, content id 42 gives <destination>/42.pdf, which is then passed
                    // by path to FilesManager.encryptFile.
                    String pdfName = destination + "/" + content.getId() + ".pdf";
                    downloadFile.renameTo(new File(pdfName));

                    FilesManager.encryptFile(pdfName);
                }

                // Removes the downloaded original. After a successful PDF rename that path no
                // longer exists, so the delete has no effect.
                downloadFile.delete();
            }

            finishDownload(downloadData, downloadsDataDAO);

        } else if (statusCode == DownloadManager.STATUS_FAILED) { // download is invalid, launch error notification
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

            // Rebuilds the content by parsing the stored JSON with Gson, for its display name.
            Content content = new GsonBuilder().create().fromJson(downloadData.getContent().getJsonData(), Content.class);

            mBuilder.setContentTitle(context.getResources().getString(R.string.app_name));
            mBuilder.setContentText(String.format("Erro ao baixar \"%s\"", content.getName()));
            mBuilder.setSmallIcon(android.R.drawable.stat_sys_warning);

            NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // notification ids are int, download ids are long
            mNotifyMgr.notify((int) downloadData.getDownloadManagerId(), mBuilder.build());

            // The record is deleted before DOWNLOAD_REMOVE is posted, so the deletion has already
            // run when subscribers are told.
            removeDownload(downloadsDataDAO, context, ContentData.getContent(downloadData.getContent()));
            sendEvent(downloadData, BusEventContentType.DOWNLOAD_REMOVE);
        }
    }

    /**
     * True once the stored counter for this content equals its number of tracks; it relies on the
     * field set in storeDownload.
     */
    private boolean isAllTracksDownloaded(Content content) {
        return contentTrackDownloadPreferences.getCountContentTracksDownloaded(content.getId())
                == content.getTracks().size();
    }

    /**
     * A null downloadData yields an empty ContentEventModel; otherwise the model is keyed by the
     * content id and carries the record.
     */
    private void sendEvent(DownloadData downloadData, BusEventContentType eventType) {
        ContentEventModel eventModel = new ContentEventModel();

        if (downloadData != null) {
            eventModel = new ContentEventModel(downloadData.getContent().getId(), downloadData);
        }

        messageEvent = new MessageEvent();
        messageEvent.setType(eventType);
        messageEvent.setEventModel(eventModel);
        EventBus.getDefault().post(messageEvent);
    }

    /**
     * Deletes the record stored for the current username and this content id.
     */
    private void removeDownload(DownloadsDataDAO dao, Context context, Content content) {
        dao.delete(PreferencesManager.getInstance(context).retrieveUsername(), content.getId());
    }

    /**
     * Persists FINISHED and mirrors it on the in-memory record, so the posted DOWNLOAD_FINISH
     * event carries the new status.
     */
    private void finishDownload(DownloadData downloadData, DownloadsDataDAO dao) {
        dao.updateDownloadData(downloadData.getContent().getId(), DownloadStatus.FINISHED);
        downloadData.setStatus(DownloadStatus.FINISHED);

        sendEvent(downloadData, BusEventContentType.DOWNLOAD_FINISH);
    }

    /**
     * Creates each level of .courses/offline/<id> separately, because mkdir makes only the last
     * path segment. Returns the absolute path, or null if any level neither exists nor can be
     * created.
     */
    private String createDirTree(Context context, String id) {
        String path = null;
        File directory = new File(context.getExternalFilesDir(null).getAbsolutePath() + "/.courses/");
        if (directory.exists() || directory.mkdir()) {
            directory = new File(context.getExternalFilesDir(null).getAbsolutePath() + "/.courses/offline");
            if (directory.exists() || directory.mkdir()) {
                directory = new File(context.getExternalFilesDir(null).getAbsolutePath() + "/.courses/offline/" + id);
                if (directory.exists() || directory.mkdir()) {
                    path = directory.getAbsolutePath();
                }
            }
        }

        return path;
    }
}
