/*
 * Deletes a downloaded content after the user confirms in a dialog. The Yes handler reads the
 * ContentWrapper tagged on the clicked view and rebuilds the Content from the download record's
 * stored JSON. It then removes the current user's download record and deletes the content's file
 * directory only when no record for that content remains.
 */
package com.beldedor.uolelearningcore.listener;

import android.app.AlertDialog;
import android.view.View;

import com.google.gson.GsonBuilder;
import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.adapters.content.ContentTemplateAdapter;
import com.beldedor.uolelearningcore.database.dao.DownloadsDataDAO;
import com.beldedor.uolelearningcore.fragments.category.CategoryListFragment;
import com.beldedor.uolelearningcore.models.Content;
import com.beldedor.uolelearningcore.models.DownloadData;
import com.beldedor.uolelearningcore.server.FilesManager;
import com.beldedor.uolelearningcore.tools.holder.MessageHolder;
import com.beldedor.uolelearningcore.tools.sharedpreferences.PreferencesManager;

import java.io.File;

public class ContentDeleteClickListener implements View.OnClickListener {

    private CategoryListFragment mFragment;

    public ContentDeleteClickListener(CategoryListFragment fragment) {
        mFragment = fragment;
    }

	@Override
	public void onClick(final View v) {

		final AlertDialog.Builder builder = new AlertDialog.Builder(mFragment.getActivity());

		builder.setMessage(MessageHolder.getInstance(mFragment.getActivity()).getDeleteDownload());
		builder.setTitle(R.string.dialog_delete_content_title);
		builder.setPositiveButton(R.string.yes, (dialog, which) -> {
            // The tag is read when Yes is pressed, not when the dialog opens.
            DownloadData downloadData = ((ContentTemplateAdapter.ContentWrapper) v.getTag(R.id.TAG_CONTENT_WRAPPER_ID)).downloadInfo;
            Content content = null;

            // With no download record or no stored content, content stays null and nothing is
            // deleted.
            if (downloadData != null && downloadData.getContent() != null) {
                content = new GsonBuilder().create().fromJson(downloadData.getContent().getJsonData(), Content.class);
            }

            if (content != null) {
                DownloadsDataDAO downloadsDataDAO = new DownloadsDataDAO(mFragment.getActivity().getApplicationContext());
                downloadsDataDAO.delete(PreferencesManager.getInstance(mFragment.getActivity()).retrieveUsername(), content.getId());

                // If another record for the same content id remains, such as another user's, the
                // shared files stay on disk.
                if (downloadsDataDAO.getByContentId(content.getId()) == null)
                    FilesManager.deleteFiles(new File(FilesManager.createDirTree(mFragment.getActivity(), content.getId())));
            }
        });

		// No does nothing beyond closing the dialog.
		builder.setNegativeButton(R.string.no, (dialog, which) -> { });
		builder.create().show();
	}
}
