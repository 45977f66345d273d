/*
 * Base for fragments colored by a visual customization; subclasses supply the host activity and
 * the VisualCustomization that getColor reads.
 */
package com.beldedor.uolelearningcore.fragments.smartphone;

import android.support.v4.app.Fragment;

import com.beldedor.uolelearningcore.activities.MainSmartphoneActivity;
import com.beldedor.uolelearningcore.data.visual.VisualCustomization;

/**
 * Fragments that implement this class have a visual customization
 */
public abstract class CustomizedFragment extends Fragment {

	public abstract MainSmartphoneActivity provideActivity();

    public abstract VisualCustomization provideVisualCustomization();

	/**
	 * Turns the string resource into a property key and returns that key's color from the
	 * customization.
	 */
	public int getColor(int id) {

        return provideVisualCustomization().getColorForProperty(getString(id));
	}
}
