/*
 * Starts an offline download of a content item when its download button in a category list is
 * clicked. The clicked view carries a ContentWrapper under TAG_CONTENT_WRAPPER_ID. With one
 * present, an analytics event is sent and, if the device is online, the content is fetched through
 * ContentRestService. On success, ContentFacade downloads it for that wrapper. Otherwise a network
 * error toast is shown and the fragment's list adapter is refreshed.
 */
package com.beldedor.uolelearningcore.listener;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.beldedor.elearningapiservice.callback.OnResponseCallback;
import com.beldedor.elearningapiservice.exception.APICommunicationException;
import com.beldedor.elearningapiservice.model.enums.HttpError;
import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.activities.UOLActivity;
import com.beldedor.uolelearningcore.adapters.content.ContentTemplateAdapter;
import com.beldedor.uolelearningcore.data.rest.cms.content.ContentRestService;
import com.beldedor.uolelearningcore.facade.ContentFacade;
import com.beldedor.uolelearningcore.fragments.category.CategoryListFragment;
import com.beldedor.uolelearningcore.models.Content;
import com.beldedor.uolelearningcore.tools.AnalyticsHelper;
import com.beldedor.uolelearningcore.tools.Connectivity;
import com.beldedor.uolelearningcore.tools.holder.MessageHolder;

public class ContentDownloadClickListener implements View.OnClickListener {

	private CategoryListFragment mFragment;
	private Context mContext;

	public ContentDownloadClickListener(CategoryListFragment fragment) {

		mFragment = fragment;
		// The context is captured once, at construction, while the callbacks below read
		// mFragment.getActivity() each time they run.
		mContext = fragment.getActivity();
	}

	@Override
	public void onClick(View v) {

		final ContentTemplateAdapter.ContentWrapper wrapper = (ContentTemplateAdapter.ContentWrapper) v
				.getTag(R.id.TAG_CONTENT_WRAPPER_ID);
		
		if (wrapper != null) {
			// This is sent before the connectivity check, so a click is recorded even when the
			// device is offline.
			AnalyticsHelper.with(mContext, "Conteudos").sendEvent(mFragment.getString(R.string.category_contents), mFragment.getString(R.string.action_download_offline), wrapper.content.getName());
		}
		

		if (wrapper != null
				&& Connectivity.isConnected(mFragment.getActivity())) {

			// The fetched Content is only logged; the download is driven by the wrapper taken from
			// the view tag.
			ContentRestService.getInstance(mContext).get(wrapper.content.getId(), new OnResponseCallback<Content>() {
						
						@Override
						public void onContentReceived(final Content response) {

							Log.i(ContentDownloadClickListener.class
									.getSimpleName(), "Received content "
									+ response.getId());
							ContentFacade contentFacade = new ContentFacade();
							contentFacade.downloadContent((UOLActivity) mFragment.getActivity(), wrapper);
						}

						@Override
						public void onContentFailed(final APICommunicationException exception) {

							// Every API failure shows the generic unknown-error message rather
							// than the specific cause.
							Toast.makeText(
									mFragment.getActivity(),
									MessageHolder.getInstance(
											mFragment.getActivity())
											.getMessage(HttpError.UNKNOWN),
									Toast.LENGTH_LONG).show();

						}
					});
		} else {

			// This branch runs when offline and also when the view has no wrapper tag, so both
			// cases show the network error.
			Toast.makeText(
					mFragment.getActivity(),
					MessageHolder.getInstance(mFragment.getActivity())
							.getNetworkError(), Toast.LENGTH_LONG).show();

			// TODO Verify the best solution to update status quickly
			((BaseAdapter) mFragment.getListAdapter())
					.notifyDataSetChanged();
		}
	}
}
