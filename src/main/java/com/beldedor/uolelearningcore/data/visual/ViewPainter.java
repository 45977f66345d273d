package com.beldedor.uolelearningcore.data.visual;

import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beldedor.uolelearningcore.activities.UOLActivity;

/**
 * Static helpers that recolour views in place. Colour arguments are packed ARGB values passed
 * straight to the platform, not resource ids.
 */
public class ViewPainter {

	/**
	 * Change the background color for specific areas
	 * @param view View
	 * @param color int
	 */
	public static void setBackgroundColor(View view, int color) {
		view.setBackgroundColor(color);
	}

	/**
	 * Changes the background color to a transparent one
	 * @param view View
	 * @param color int
	 * @param alpha float
	 */
	public static void setBackgroundColor(View view, int color, float alpha) {
		view.setBackgroundColor(color);
		// Alpha applies to the whole view, its content included, not only the background.
		view.setAlpha(alpha);
	}

	/**
	 * Changes the background color of a button, respecting it's corners
	 * @param view View
	 * @param value int
	 */
	public static void setButtonCorners(View view, int value) {
		// The background must be a GradientDrawable such as a shape drawable. Any other type
		// throws ClassCastException, and a missing one throws NullPointerException. Corners
		// survive because only the fill colour changes.
		GradientDrawable drawable = (GradientDrawable) view.getBackground();
		drawable.setColor(value);
	}

	/**
	 * Changes the text color
	 * @param view TextView
	 * @param color int
	 */
	public static void setTextColor(TextView view, int color) {
		view.setTextColor(color);
	}

	/**
	 * Changes the ProgressBar's colors.
	 * @param ind ProgressBar
	 * @param color int
	 */
	public static void setProgressBarColor(ProgressBar ind, int color) {
		// Only the indeterminate drawable is tinted. MULTIPLY blends with its existing colours
		// rather than replacing them.
		ind.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
	}

	/**
	 * Changes the color of the placeholder text in the EditText
	 * @param view EditText
	 * @param colorValue int
	 */
	public static void setEditTextHintColor(EditText view, int colorValue)   {
		view.setHintTextColor(colorValue);
	}

	/**
	 * Changes the color of the text in the EditText
	 * @param view EditText
	 * @param colorValue int
	 */
	public static void setEditTextColor(EditText view, int colorValue) {
		view.setTextColor(colorValue);
	}

	/**
	 * Sets the right drawable of a button
	 * @param btn Button
	 * @param color int
	 * @param drawableRight Drawable
	 */
	public static void setButtonDrawableColor(Button btn, int color, Drawable drawableRight) {
		if(drawableRight != null) {
			drawableRight.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
		}
		btn.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
	}

	/**
	 * Changes the button's text color
	 * @param btn Button
	 * @param color int
	 */
	public static void setButtonTextColor(Button btn, int color) {
		btn.setTextColor(color);
	}

	/**
	 * Changes the drawable color
	 * @param d Drawable
	 * @param color int
	 */
	public static void setDrawableColor(Drawable d, int color) {
		// SRC_ATOP recolours the opaque pixels and keeps the drawable's transparency, so the
		// icon's shape stays intact.
		d.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
	}

	/**
	 * Changes the color of a drawable using a custom filter mode
	 * @param d Drawable
	 * @param color int
	 * @param mode PorterDuff.Mode
	 */
	public static void setDrawableColor(Drawable d, int color, PorterDuff.Mode mode) {
		d.setColorFilter(color, mode);
	}

	/**
	 * Changes the drawable tint of a textview
	 * @param view TextView
	 * @param color int
	 */
	public static void setTextViewDrawableColor(TextView view, int color) {
		// Returns four slots: left, top, right, bottom. Unset slots are null and are skipped.
		for(Drawable drawable : view.getCompoundDrawables())  {
			if(drawable != null) {
				drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
			}
		}
	}

	/**
	 * Tints the drawable and sets it as the right drawable of a textview
	 * @param view TextView
	 * @param drawable Drawable
	 * @param color int
	 */
	public static void setTextViewDrawable(TextView view, Drawable drawable, int color) {
		drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
		// Clears the left, top and bottom drawables, so only the right one remains.
		view.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
	}

	public static void setTextViewDrawable(UOLActivity act, TextView view, int id, int color) {
		// id is a drawable resource id.
		ViewPainter.setTextViewDrawable(view, act.getResources().getDrawable(id), color);
	}

	/**
	 * Changes the drawable tint of a textview having a particular property
	 * @param view TextView
	 * @param colorValue int
	 * @param mode PorterDuff.Mode
	 */
	public static void setTextViewDrawableColor(TextView view, int colorValue, PorterDuff.Mode mode) {
		for(Drawable drawable : view.getCompoundDrawables())  {
			if(drawable != null) {
				drawable.setColorFilter(colorValue, mode);
			}
		}
	}

	/**
	 * Changes the icon color
	 * @param view ImageView
	 * @param color int
	 */
	public static void setDrawableColor(ImageView view, int color) {
		// Without a mode, ImageView uses SRC_ATOP. invalidate schedules a redraw with the new
		// filter.
		view.setColorFilter(color);
		view.invalidate();
	}

	/**
	 * Changes the icon color using a custom filter mode
	 * @param view ImageView
	 * @param color int
	 * @param mode PorterDuff.Mode
	 */
	public static void setDrawableColor(ImageView view, int color, PorterDuff.Mode mode) {
		view.setColorFilter(color, mode);
		view.invalidate();
	}

	/**
	 * Changes the divisor between list items
	 * @param view ListView
	 * @param color int
	 */
	public static void setDividerColorDrawable (ListView view, int color) {
		view.setDivider(new ColorDrawable(color));
	}
}
