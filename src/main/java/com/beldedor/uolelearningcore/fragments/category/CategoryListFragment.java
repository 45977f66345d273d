package com.beldedor.uolelearningcore.fragments.category;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.TextView;

import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.activities.MainSmartphoneActivity;
import com.beldedor.uolelearningcore.activities.UOLActivity;
import com.beldedor.uolelearningcore.adapters.ApplicationAdapter;
import com.beldedor.uolelearningcore.data.visual.ViewPainter;
import com.beldedor.uolelearningcore.models.Category;
import com.beldedor.uolelearningcore.receivers.eventbus.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the list screens (categories, contents, courses, search, siblings, content details). The
 * row listeners reach the list's adapter and category through it.
 */
public abstract class CategoryListFragment extends ListFragment {

    /**
     * The category behind the list. Lists that are not built from a category (courses) have none,
     * so the base answers null.
     */
    public Category getCategory() {
        return null;
    }

    public abstract ApplicationAdapter getApplicationAdapter();

    /**
     * While it lives (also behind a viewer on the back stack) the list hears the content events
     * (download progress, end and removal, conclusions, exams) and hands them to its adapter, which
     * updates the matching rows.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        if (getApplicationAdapter() != null) {
            getApplicationAdapter().notifyDataSetChanged(messageEvent);
        }
    }

    /**
     * Shows the empty-list message in place of the list, in the content title color.
     */
    public void showIsEmptyMessage(TextView emptyMessage, UOLActivity activity) {
        emptyMessage.setText(R.string.core_empty_list_message);
        ViewPainter.setTextColor(emptyMessage, activity.getColorByProperty(R.string.content_title_text_color));
        emptyMessage.setVisibility(View.VISIBLE);
    }

    /**
     * Phones only: the description goes to the main screen's more-info panel, and the info button
     * shows only when there is a description. Tablets keep their layout as it is.
     */
    public void setMoreInfo(boolean isSmartphone, String description) {
        if (isSmartphone && getActivity() instanceof MainSmartphoneActivity) {
            MainSmartphoneActivity activity = (MainSmartphoneActivity) getActivity();

            if (description != null && !description.isEmpty()) {
                activity.setMoreInfo(description);
                activity.setMoreInfoVisible(true);
            } else {
                activity.setMoreInfoVisible(false);
            }
        }
    }
}
