/*
 * Cancels a content's in-progress downloads after the user confirms in a dialog. On Yes it looks
 * up every system DownloadManager id recorded for the content and the current user. It removes
 * each id from DownloadManager and from the downloads table, clears the wrapper's download info
 * and posts a DOWNLOAD_REMOVE event per id. Finally it refreshes the fragment's list adapter.
 */
package com.beldedor.uolelearningcore.listener;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.BaseAdapter;

import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.adapters.content.ContentTemplateAdapter;
import com.beldedor.uolelearningcore.database.DBHelper;
import com.beldedor.uolelearningcore.database.dao.DownloadsDataDAO;
import com.beldedor.uolelearningcore.fragments.category.CategoryListFragment;
import com.beldedor.uolelearningcore.models.ContentData;
import com.beldedor.uolelearningcore.receivers.eventbus.MessageEvent;
import com.beldedor.uolelearningcore.receivers.eventbus.content.BusEventContentType;
import com.beldedor.uolelearningcore.receivers.eventbus.content.ContentEventModel;
import com.beldedor.uolelearningcore.tools.holder.MessageHolder;
import com.beldedor.uolelearningcore.tools.sharedpreferences.PreferencesManager;

import org.greenrobot.eventbus.EventBus;

public class ContentDownloadCancelClickListener implements View.OnClickListener {

    DBHelper dbHelper;

    CategoryListFragment categoryFragment;

    public ContentDownloadCancelClickListener(CategoryListFragment fragment) {
        this.dbHelper = DBHelper.getInstance(fragment.getActivity()); 
        this.categoryFragment = fragment;
    }

    @Override
    public void onClick(final View v) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(categoryFragment.getActivity());

        builder.setMessage(MessageHolder.getInstance(categoryFragment.getActivity()).getCancelDownload());
        builder.setTitle(R.string.dialog_cancel_content_title);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The ContentWrapper is read from the view's tag when Yes is pressed, so it
                // reflects the row at that moment.
                ContentTemplateAdapter.ContentWrapper tag = (ContentTemplateAdapter.ContentWrapper) v.getTag(R.id.TAG_CONTENT_WRAPPER_ID);

                DownloadsDataDAO mDownloadsDataDao = new DownloadsDataDAO(categoryFragment.getActivity().getApplicationContext());
                DownloadManager dm = (DownloadManager) categoryFragment.getActivity().getSystemService(Context.DOWNLOAD_SERVICE);

                // The id list is built once before the loop, so nulling tag.downloadInfo inside it
                // does not affect iteration. With no ids, nothing is removed but the list is still
                // refreshed.
                for (int id : mDownloadsDataDao.getDownloadManagerIds(tag.downloadInfo.getContent().getId(), PreferencesManager.getInstance(categoryFragment.getActivity()).retrieveUsername())){
                    dm.remove(id);
                    mDownloadsDataDao.delete(id);

                    // Clearing downloadInfo drops the row's link to the removed download record.
                    tag.downloadInfo = null;
                    // One event is posted per removed id, so two recorded ids for a content
                    // produce two DOWNLOAD_REMOVE events.
                    sendEvent(ContentData.fromContent(tag.content), BusEventContentType.DOWNLOAD_REMOVE);
                }
                ((BaseAdapter)categoryFragment.getListAdapter()).notifyDataSetChanged();
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                
            }
        });
        builder.create().show();
    }

    /**
     * Wraps only the content id in a ContentEventModel, tags it with the event type and posts it
     * on the default EventBus for its subscribers.
     */
    private void sendEvent(ContentData content, BusEventContentType eventType) {
        ContentEventModel contentEventModel = new ContentEventModel();
        contentEventModel.setContentId(content.getId());

        MessageEvent messageEvent = new MessageEvent();
        messageEvent.setType(eventType);
        messageEvent.setEventModel(contentEventModel);

        EventBus.getDefault().post(messageEvent);
    }
}
