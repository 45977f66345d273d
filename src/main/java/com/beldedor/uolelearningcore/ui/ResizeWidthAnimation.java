/*
 * Animates a view's layout width linearly to a target width, rewriting the layout params on each
 * frame and requesting a new layout.
 */
package com.beldedor.uolelearningcore.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ResizeWidthAnimation extends Animation {
	private int mWidth;
	private int mStartWidth;
	private View mView;

	public ResizeWidthAnimation(View view, int width) {
		mView = view;
		mWidth = width;
		// The start width is read at construction, so a view that has not yet been laid out starts
		// from 0.
		mStartWidth = view.getWidth();
	}
	
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// For example, going from 100 to 300 px, an interpolatedTime of 0.5 sets the width to 200.
		int newWidth = mStartWidth + (int) ((mWidth - mStartWidth) * interpolatedTime);
		mView.getLayoutParams().width = newWidth;
		mView.requestLayout();
	}
	
	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
	}

	@Override
	public boolean willChangeBounds() {
		return true;
	}
}
