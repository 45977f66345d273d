/*
 * Chooses which category list adapter to build from the is_tablet boolean resource, giving
 * MinimalCategoryAdapter or TabletCategoryAdapter the same activity, category list and download
 * click listener.
 */
package com.beldedor.uolelearningcore.adapters.category;

import android.view.View;

import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.activities.UOLActivity;
import com.beldedor.uolelearningcore.adapters.ApplicationAdapter;
import com.beldedor.uolelearningcore.models.Category;

import java.util.ArrayList;

public class CategoryAdapterFactory {
    private final UOLActivity uolActivity;
    private final ArrayList<Category> objects;
    private final View.OnClickListener downloadListener;

    public CategoryAdapterFactory(final UOLActivity uolActivity, final ArrayList<Category> objects, final View.OnClickListener downloadListener) {
        this.uolActivity = uolActivity;
        this.objects = objects;
        this.downloadListener = downloadListener;
    }

    public ApplicationAdapter create() {
        // The resource is read on each create call, so the choice follows the current
        // configuration. A false is_tablet value selects the minimal adapter, and true selects the
        // tablet one.
        boolean isPhone = !uolActivity.getResources().getBoolean(R.bool.is_tablet);
        if (isPhone)
            return new MinimalCategoryAdapter(uolActivity, objects, downloadListener);
        return new TabletCategoryAdapter(uolActivity, objects, downloadListener);
    }
}
