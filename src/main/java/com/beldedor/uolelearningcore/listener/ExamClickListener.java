/*
 * Opens the exam start screen for the Wrapper tagged on the clicked view under TAG_WRAPPER_ID. It
 * switches the host activity to a StartExamFragment under the "StartExamFragment_backstack" tag.
 * The fragment's activity must be a UOLActivity for the cast.
 */
package com.beldedor.uolelearningcore.listener;

import android.view.View;

import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.activities.UOLActivity;
import com.beldedor.uolelearningcore.fragments.category.CategoryListFragment;
import com.beldedor.uolelearningcore.fragments.exam.StartExamFragment;
import com.beldedor.uolelearningcore.models.Wrapper;

public class ExamClickListener implements View.OnClickListener {

	private CategoryListFragment mFragment;

	public ExamClickListener(CategoryListFragment fragment) {

		mFragment = fragment;
	}

	@Override
	public void onClick(View v) {

		Wrapper wrapper = (Wrapper) v
				.getTag(R.id.TAG_WRAPPER_ID);

		((UOLActivity) mFragment.getActivity()).switchCurrentFragment(
				StartExamFragment.newInstance(wrapper),
				"StartExamFragment_backstack", true);
	}
}
