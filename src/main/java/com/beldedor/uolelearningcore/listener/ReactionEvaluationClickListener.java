/*
 * Opens the reaction evaluation screen for the Wrapper tagged on the clicked view under
 * TAG_WRAPPER_ID. It switches the host activity to a ReactionEvaluationFragment under its own back
 * stack tag. The fragment's activity must be a UOLActivity for the cast to succeed.
 */
package com.beldedor.uolelearningcore.listener;

import android.view.View;

import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.activities.UOLActivity;
import com.beldedor.uolelearningcore.fragments.ReactionEvaluationFragment;
import com.beldedor.uolelearningcore.fragments.category.CategoryListFragment;
import com.beldedor.uolelearningcore.models.Wrapper;

public class ReactionEvaluationClickListener implements View.OnClickListener {

	private CategoryListFragment mFragment;

	public ReactionEvaluationClickListener(CategoryListFragment fragment) {

		mFragment = fragment;
	}

	@Override
	public void onClick(View v) {

		Wrapper wrapper = (Wrapper) v
				.getTag(R.id.TAG_WRAPPER_ID);

		((UOLActivity) mFragment.getActivity()).switchCurrentFragment(
				ReactionEvaluationFragment.newInstance(wrapper),
				"ReactionEvaluationFragment_backstack", true);
	}
}
