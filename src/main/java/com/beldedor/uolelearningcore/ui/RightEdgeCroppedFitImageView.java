/*
 * Image view that places its drawable through an image matrix, recomputed whenever setFrame
 * assigns new bounds. The matrix shows a window anchored at the image's right edge, moved left by
 * pan_right_offset in drawable pixels. Only the constructor that takes an AttributeSet reads that
 * offset; the other constructors leave it at 0.
 */
package com.beldedor.uolelearningcore.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.beldedor.uolelearningcore.R;

public class RightEdgeCroppedFitImageView extends ImageView {

	private float mRightPanOffset;

	public RightEdgeCroppedFitImageView(Context context) {
		super(context);
		setup();
	}

	public RightEdgeCroppedFitImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray array = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.RightEdgeCroppedFitImageView, 0, 0);

		try {
			mRightPanOffset = array.getDimension(R.styleable.RightEdgeCroppedFitImageView_pan_right_offset, 0);
		} finally {
			array.recycle();
		}

		setup();
	}

	public RightEdgeCroppedFitImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		setup();
	}

	private void setup() {
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) {

		Matrix mtx = getImageMatrix();
		float scaleFactor = 1;

		int xPaddingTotal = getPaddingLeft() + getPaddingRight();
		int yPaddingTotal = getPaddingTop() + getPaddingBottom();
		final int dwidth = (r - l) - xPaddingTotal;
		final int dheight = (b - t) - yPaddingTotal;

		if (getDrawable() != null) {

			int intrinsicWidth = getDrawable().getIntrinsicWidth();
			int intrinsicHeight = getDrawable().getIntrinsicHeight();

			// This compares aspect ratios by cross-multiplying. For a 400x200 image in a 100x100
			// area, 40000 > 20000, so the scale is 100/200 = 0.5. The source window then runs from
			// x = 200-offset to 400-offset over the full height.
			if (intrinsicWidth * dheight > dwidth * intrinsicHeight) {
				scaleFactor = (float) dheight / (float) intrinsicHeight;
			} else {
				scaleFactor = (float) dwidth / (float) intrinsicWidth;
			}

			mtx.setRectToRect(
					new RectF(
					intrinsicWidth - ((float) dwidth / scaleFactor) - mRightPanOffset,
							0,
							intrinsicWidth - mRightPanOffset,
							intrinsicHeight),
							new RectF(0, 0, dwidth, dheight), Matrix.ScaleToFit.FILL);

			setImageMatrix(mtx);

		}

		return super.setFrame(l, t, r, b);
	}
}
