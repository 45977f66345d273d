/*
 * Opens the details screen for a content item tapped in a category list. Each click stores the
 * tapped wrapper and the host activity in fields and shows a progress indicator. It then asks
 * ContentFacade to build the fragment asynchronously. The callback passes the fragment to
 * callFragment, which switches to it and, on tablets, adds a siblings panel for the list.
 */
package com.beldedor.uolelearningcore.listener;

import android.support.v4.app.Fragment;
import android.view.View;

import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.activities.UOLActivity;
import com.beldedor.uolelearningcore.adapters.content.ContentTemplateAdapter;
import com.beldedor.uolelearningcore.facade.ContentFacade;
import com.beldedor.uolelearningcore.fragments.category.CategoryListFragment;

import java.util.ArrayList;

public class ContentViewClickListener implements View.OnClickListener {

	private ContentTemplateAdapter.ContentWrapper cWrapper;
	private UOLActivity parentMainActivity;
	private ContentFacade contentFacade;
	private String TAG = "ContentViewClickListener"; 
	private CategoryListFragment mFragment;

	/**
	 * When false, no siblings panel is added, even on a tablet.
	 */
	private boolean mAreSiglingsViewable;

	public ContentViewClickListener(CategoryListFragment fragment,
			boolean areSiglingsViewable) {

		mFragment = fragment;
		mAreSiglingsViewable = areSiglingsViewable;
	}

	@Override
	public void onClick(View view) {

		// These are kept in fields because callFragment runs later, from the callback, and needs
		// the same wrapper and activity.
		cWrapper = (ContentTemplateAdapter.ContentWrapper) view.getTag(R.id.TAG_CONTENT_WRAPPER_ID);
		parentMainActivity = ((UOLActivity) mFragment.getActivity());
		contentFacade = new ContentFacade();

		parentMainActivity.showProgressHud();
		contentFacade.loadFragment(new ContentFacade.CallbackContentFragment() {

			@Override
			public void onReceive(Fragment fragment) {
				
				callFragment(fragment);
				
				// The indicator is hidden only after the switch, and only when onReceive is
				// called.
				parentMainActivity.hideProgressHud();
				
			}

		}, mFragment, parentMainActivity, cWrapper);

	}

	private void callFragment(Fragment fragment) {
		parentMainActivity.switchCurrentFragment(fragment,
				"ContentDetailsFragment_backstack", true);
		
		// All three conditions must hold: more than one list item, the is_tablet resource set to
		// true, and siblings enabled. A list with a single item never gets a siblings panel.
		if (mFragment.getListAdapter().getCount() > 1
				&& mFragment.getActivity().getResources()
						.getBoolean(R.bool.is_tablet) && mAreSiglingsViewable) {

			@SuppressWarnings("unchecked")
			ArrayList<ContentTemplateAdapter.ContentWrapper> items = ((ContentTemplateAdapter) mFragment
					.getListAdapter()).getItems();
			// indexOf gives the tapped wrapper's position in the adapter's list, or -1 if it is
			// not found there.
			parentMainActivity.addSiblingsFragment("",
					mFragment.getCategory(), items.indexOf(cWrapper));
		}
		
	}

}
