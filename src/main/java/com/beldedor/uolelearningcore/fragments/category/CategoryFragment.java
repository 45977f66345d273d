/*
 * Shows the subcategories of one category as a list and opens a ContentFragment for the tapped
 * one. The factories set the category field and put the breadcrumb label in the arguments.
 * onCreateView calls loadData, which builds the adapter straight from a valid category or fetches
 * it by id from CategoryRestService. The fetch shows the empty message on failure or when there
 * are no subcategories. On smartphones the title bar follows the category name.
 */
package com.beldedor.uolelearningcore.fragments.category;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.beldedor.elearningapiservice.callback.OnResponseCallback;
import com.beldedor.elearningapiservice.exception.APICommunicationException;
import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.activities.IColorProvider;
import com.beldedor.uolelearningcore.activities.MainSmartphoneActivity;
import com.beldedor.uolelearningcore.activities.UOLActivity;
import com.beldedor.uolelearningcore.adapters.ApplicationAdapter;
import com.beldedor.uolelearningcore.adapters.category.CategoryAdapterFactory;
import com.beldedor.uolelearningcore.data.rest.cms.category.CategoryRestService;
import com.beldedor.uolelearningcore.data.visual.ViewPainter;
import com.beldedor.uolelearningcore.fragments.breadcrumb.BreadcrumbFragment;
import com.beldedor.uolelearningcore.fragments.content.ContentFragment;
import com.beldedor.uolelearningcore.listener.CategoryDownloadClickListener;
import com.beldedor.uolelearningcore.models.Category;
import com.beldedor.uolelearningcore.tools.AnalyticsHelper;

public class CategoryFragment extends CategoryListFragment implements BreadcrumbFragment {

    private static final String TAG = CategoryFragment.class.getSimpleName();
    private boolean isSmartphone;
    private Category category;
    private UOLActivity uolActivity;
    private TextView emptyMessage;
    public static final String PARAM_BREADCRUMB = "PARAM_BREADCRUMB";
    private ApplicationAdapter applicationAdapter;

    public static CategoryFragment newInstance(String id, String breadcrumb) {
        CategoryFragment f = new CategoryFragment();

        Bundle args = new Bundle();
        args.putString(PARAM_BREADCRUMB, breadcrumb);

        // Only the id is set, so loadData has something to fetch by; Integer.parseInt throws
        // NumberFormatException for a non-numeric id.
        f.setCategory(new Category());
        f.getCategory().setId(Integer.parseInt(id));

        f.setArguments(args);

        return f;
    }

    public static CategoryFragment newInstance(Category category) {
        CategoryFragment f = new CategoryFragment();

        Bundle args = new Bundle();
        // The category name doubles as the breadcrumb label.
        args.putString(PARAM_BREADCRUMB, category.getName());

        f.setCategory(category);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the is_tablet resource; it gates the title updates and the more-info setup.
        isSmartphone = !getResources().getBoolean(R.bool.is_tablet);
        // The host must be a UOLActivity or the cast throws ClassCastException; the progress HUD
        // and fragment switching go through it.
        uolActivity = (UOLActivity)getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(
                R.layout.fragment_subcategories, container, false);

        // Looked up before loadData, because the REST callbacks show the empty message in this
        // view.
        this.emptyMessage = (TextView)rootView.findViewById(R.id.empty_message);
        setCustomLayout(rootView);

        loadData();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        refreshTitle();
    }

    protected void loadData()
    {
        // A valid category is shown at once with no request; otherwise a fetch is made only while
        // the list has no items, so an adapter already set is kept.
        if (category != null && category.isValid())
        {
            uolActivity.hideProgressHud();
            loadUI(category);
        }
        else if (getListAdapter()  == null || getListAdapter().getCount() <= 0) {
            uolActivity.showProgressHud();
            CategoryRestService categoryRestService = CategoryRestService.getInstance(getActivity());
            // Relies on category being non-null, which both factories ensure; the id comes from
            // the category object, not from the arguments.
            categoryRestService.get(String.valueOf(category.getId()), new OnResponseCallback<Category>() {
                @Override
                public void onContentReceived(Category content) {
                    uolActivity.hideProgressHud();
                    // The fetched category replaces the field, so later title refreshes and clicks
                    // use it.
                    category = content;
                    if (category.getCategories().isEmpty()) {
                        showIsEmptyMessage(emptyMessage, uolActivity);
                    } else {
                        loadUI(content);
                    }
                }

                @Override
                public void onContentFailed(APICommunicationException error) {
                    uolActivity.hideProgressHud();
                    showIsEmptyMessage(emptyMessage, uolActivity);
                }
            });
        }
    }

    private void loadUI(Category category)
    {
        // Each row is a subcategory, and the download click listener gets this fragment.
        applicationAdapter = new CategoryAdapterFactory(uolActivity, category.getCategories(), new CategoryDownloadClickListener(this)).create();
        setListAdapter(applicationAdapter);

        setMoreInfo(isSmartphone, category.getDescription());
        refreshTitle();
    }

    private void refreshTitle() {
        // Only smartphones get a title update, and the cast assumes the host is then a
        // MainSmartphoneActivity.
        if (getActivity() != null && isSmartphone)
        {
            if (category.getName() != null)
            {
                ((MainSmartphoneActivity) getActivity()).setTitleBarText(category.getName());
            }
        }
    }

    private void setCustomLayout(View rootView)
    {
        // The host must also implement IColorProvider; its main background colour is painted onto
        // the root view.
        int color = ((IColorProvider)getActivity()).getColorByProperty(R.string.main_background_color);

        ViewPainter.setBackgroundColor(rootView, color);
    }

    @Override
    public String getBreadcrumb() {
        return getArguments().getString(PARAM_BREADCRUMB, "");
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id)
    {
        // Clicks do nothing while the category has no subcategories; otherwise the row's item is
        // cast to Category, an analytics event with its name is sent, and the activity switches to
        // a ContentFragment for it.
        if (!category.getCategories().isEmpty())
        {
            Category cat = (Category) getListAdapter().getItem(position);

            AnalyticsHelper.with(uolActivity, "Categorias").sendEvent(getString(R.string.category_categories), getString(R.string.action_open), cat.getName());
            uolActivity.switchCurrentFragment(ContentFragment.newInstance(cat), true);
        }
    }

    public Category getCategory() {
        return category;
    }

    public ApplicationAdapter getApplicationAdapter() {
        return applicationAdapter;
    }
}
