/*
 * Shows menu items in a grid and passes the tapped item to the host activity to navigate.
 * newInstance stores the list, the activity and its VisualCustomization. onCreateView binds the
 * list to a GridAdapter, logs and forwards clicks, and paints the background. On phones it also
 * hides the activity's bars and more-info view.
 */
package com.beldedor.uolelearningcore.fragments.smartphone;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.activities.MainSmartphoneActivity;
import com.beldedor.uolelearningcore.adapters.GridAdapter;
import com.beldedor.uolelearningcore.data.sync.ApplicationAccessRequest;
import com.beldedor.uolelearningcore.data.visual.ViewPainter;
import com.beldedor.uolelearningcore.data.visual.VisualCustomization;
import com.beldedor.uolelearningcore.models.MenuItem;
import com.beldedor.uolelearningcore.tools.AnalyticsHelper;
import com.beldedor.uolelearningcore.tools.unsent.UnsentDataPreferences;

import java.util.List;

public class GridMenuFragment extends CustomizedFragment {

    private GridView gridView;
    private GridAdapter gridAdapter;
    private List<MenuItem> menuItems;
    private UnsentDataPreferences unsentDataPreferences;
    private ApplicationAccessRequest applicationAccessRequest;
    private Context mContext;
    private MainSmartphoneActivity activity;
    private VisualCustomization visualCustomization;

    @Override
    public void onAttach(Activity context)
    {
        this.mContext = context;
        super.onAttach(context);
    }

    /**
     * Sets the fields directly on the new instance. onCreateView and the click handler read them,
     * so they must be set before the view is created.
     */
    public static GridMenuFragment newInstance(MainSmartphoneActivity activity, List<MenuItem> menuItems) {
        GridMenuFragment fragment = new GridMenuFragment();
        fragment.setMenuItems(menuItems);
        fragment.activity = activity;
        fragment.visualCustomization = VisualCustomization.getInstance(activity);

        return fragment;
    }

    @Override
    public MainSmartphoneActivity provideActivity() {
        return activity;
    }

    @Override
    public VisualCustomization provideVisualCustomization() {
        return visualCustomization;
    }

    private void setMenuItems(List<MenuItem> menuItems){
        this.menuItems = menuItems;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_grid_menu, container, false);
        unsentDataPreferences = new UnsentDataPreferences(getActivity());
        applicationAccessRequest = new ApplicationAccessRequest(getActivity());
        gridView = (GridView) rootView.findViewById(R.id.gridview);
        // The same menuItems list backs both the adapter and the click handler, so a grid position
        // is also the list index.
        gridAdapter = new GridAdapter(getActivity(),R.layout.list_item_menu, menuItems, this);
        gridView.setAdapter(gridAdapter);

        gridView.setOnItemClickListener((parent, v, position, id) -> {

            MenuItem menuItemByPos = menuItems.get(position);

            // Logs the tap with the item's name, then hands the item and the full list to the
            // activity, which picks the transition.
            AnalyticsHelper.with(mContext, "Menu").sendEvent(getString(R.string.category_menu), getString(R.string.action_click), menuItemByPos.getName());
            provideActivity().chooseTypeOfTransition(menuItems, menuItemByPos);
        });

        // The background color comes from the customization entry named by the
        // home_background_color string resource.
        ViewPainter.setBackgroundColor(rootView, getColor(R.string.home_background_color));

        // Only on non-tablet layouts are the host's action bar, title bar and more-info view
        // turned off. Clearing the more-info animation first stops any running animation before
        // the view is set to GONE.
        if ( !getResources().getBoolean(R.bool.is_tablet) ) {
            ((MainSmartphoneActivity) getActivity()).setActionBarEnable(false);
            ((MainSmartphoneActivity) getActivity()).setTitleBarVisibility(View.GONE);
            ((MainSmartphoneActivity) getActivity()).getMoreInfo().clearAnimation();
            ((MainSmartphoneActivity) getActivity()).getMoreInfo().setVisibility(View.GONE);
        }
        return rootView;
    }
}
