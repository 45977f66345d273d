package com.beldedor.uolelearningcore.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.activities.IColorProvider;
import com.beldedor.uolelearningcore.activities.MainSmartphoneActivity;
import com.beldedor.uolelearningcore.data.visual.ViewPainter;

public class ContentNotAvailableFragment extends Fragment {

    private String message;

    /***
     * Create a new instance of this fragment
     * @param message the custom message to be displayed in this fragment
     * @return returns a ContentNotAvailableFragment instance
     */
    public static ContentNotAvailableFragment newInstance(String message) {

        ContentNotAvailableFragment f = new ContentNotAvailableFragment();
        f.setMessage(message);

        return f;
    }

    /***
     * Set the message to be displayed
     * @param message The message to be displayed
     */
    public void setMessage(String message) {
        this.message = message;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_nocontent, container, false);
        ViewPainter.setBackgroundColor(rootView, ((IColorProvider) getActivity()).getColorByProperty(R.string.main_background_color));
        ((TextView) rootView.findViewById(R.id.title)).setText(message);

        FragmentActivity activity = getActivity();

        if (activity instanceof MainSmartphoneActivity) {
            ((MainSmartphoneActivity) activity).setActionBarEnable(true);
        }

        return rootView;
    }
}
