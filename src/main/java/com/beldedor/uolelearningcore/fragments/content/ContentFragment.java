/*
 * Lists the contents of one category, each paired with the stored download info for the current
 * user, and wires per-row listeners for download, view, delete, cancel, reaction evaluation and
 * exam. The factory keeps the category in a field and its id in the arguments. onCreateView calls
 * loadData, which builds the list from the field or, when that is null, fetches the category by
 * the stored id. buildUI sets the adapter, the more-info text and the smartphone title, and hides
 * the progress HUD. Subclasses can replace createAdapter or wrapContents.
 */
package com.beldedor.uolelearningcore.fragments.content;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldedor.elearningapiservice.callback.OnResponseCallback;
import com.beldedor.elearningapiservice.exception.APICommunicationException;
import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.activities.MainSmartphoneActivity;
import com.beldedor.uolelearningcore.activities.UOLActivity;
import com.beldedor.uolelearningcore.adapters.ApplicationAdapter;
import com.beldedor.uolelearningcore.adapters.content.ContentAdapterFactory;
import com.beldedor.uolelearningcore.adapters.content.ContentTemplateAdapter;
import com.beldedor.uolelearningcore.data.rest.cms.category.CategoryRestService;
import com.beldedor.uolelearningcore.database.dao.DownloadsDataDAO;
import com.beldedor.uolelearningcore.fragments.breadcrumb.BreadcrumbFragment;
import com.beldedor.uolelearningcore.fragments.category.CategoryListFragment;
import com.beldedor.uolelearningcore.listener.ContentDeleteClickListener;
import com.beldedor.uolelearningcore.listener.ContentDownloadCancelClickListener;
import com.beldedor.uolelearningcore.listener.ContentDownloadClickListener;
import com.beldedor.uolelearningcore.listener.ContentViewClickListener;
import com.beldedor.uolelearningcore.listener.ExamClickListener;
import com.beldedor.uolelearningcore.listener.ReactionEvaluationClickListener;
import com.beldedor.uolelearningcore.models.Category;
import com.beldedor.uolelearningcore.models.Content;
import com.beldedor.uolelearningcore.tools.sharedpreferences.PreferencesManager;

import java.util.ArrayList;

public class ContentFragment extends CategoryListFragment implements BreadcrumbFragment {

    private static final String TAG = ContentFragment.class.getSimpleName();
    /**
     * Same key string as CategoryFragment.PARAM_BREADCRUMB.
     */
    public static final String PARAM_BREADCRUMB = "PARAM_BREADCRUMB";
    private static final String PARAM_CATEGORY_ID = "PARAM_CATEGORY_ID";
    protected boolean isSmartphone;
    private TextView emptyMessage;
    protected UOLActivity activity;
    protected Category category;
    protected ContentTemplateAdapter adapter;

    /**
     * The breadcrumb label and the category id go into the arguments; the category itself is kept
     * in the field alone.
     */
    public static ContentFragment newInstance(Category category) {
        Bundle args = new Bundle();
        ContentFragment contentFragment = new ContentFragment();
        args.putString(PARAM_BREADCRUMB, category.getName());
        // Stored as text because loadData passes it straight to CategoryRestService.get when the
        // category field is null, as after the fragment is recreated from its arguments.
        args.putString(PARAM_CATEGORY_ID, String.valueOf(category.getId()));
        contentFragment.category = category;
        contentFragment.setArguments(args);
        return contentFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(
                R.layout.fragment_subcategories, container, false);
        this.emptyMessage = (TextView)rootView.findViewById(R.id.empty_message);

        loadData();

        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // True on phones, read from the is_tablet resource; it decides title updates and is
        // inverted for ContentViewClickListener.
        isSmartphone = !getResources().getBoolean(R.bool.is_tablet);
        activity = (UOLActivity)getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshTitle();
    }


    private void refreshTitle() {
        // Guards against a null category, which holds until a fetch completes when the fragment
        // has no category in its field.
        if (getActivity() != null && isSmartphone && category != null)
        {
            if (category.getName() != null)
            {
                ((MainSmartphoneActivity) getActivity()).setTitleBarText(category.getName());
            }
        }
    }

    protected void loadData()
    {
        // Any non-null category is shown at once; a fetch happens only when the list is still
        // empty, so an adapter already set is kept.
        if (category != null)
        {
            buildUI();
        }
        else if (getListAdapter()  == null || getListAdapter().getCount() <= 0) {
            activity.showProgressHud();
            CategoryRestService categoryRestService = CategoryRestService.getInstance(getActivity());
            categoryRestService.get(getArguments().getString(PARAM_CATEGORY_ID), new OnResponseCallback<Category>() {
                @Override
                public void onContentReceived(Category content) {
                    category = content;
                    // An empty contents list shows the empty message instead of building the list.
                    if (category.getContents().isEmpty()) {
                        showIsEmptyMessage(emptyMessage, activity);
                    } else {
                        buildUI();
                    }
                }

                @Override
                public void onContentFailed(APICommunicationException error) {
                    // On failure the HUD is hidden and the empty message shown.
                    activity.hideProgressHud();
                    showIsEmptyMessage(emptyMessage, activity);
                }
            });
        }



    }

    /**
     * The adapter is built before setMoreInfo and the title refresh, and the HUD shown by loadData
     * is hidden here on the non-empty fetch path.
     */
    private void buildUI() {
        this.adapter = createAdapter(category);
        setListAdapter(adapter);
        setMoreInfo(isSmartphone, category.getDescription());
        activity.hideProgressHud();
        refreshTitle();
    }

    protected ContentTemplateAdapter createAdapter(Category category) {
        return  new ContentAdapterFactory(
                activity,
                wrapContents(category.getContents()),
                new ContentDownloadClickListener(this),
                new ContentViewClickListener(this, !isSmartphone),
                new ContentDeleteClickListener(this),
                new ContentDownloadCancelClickListener(this),
                new ReactionEvaluationClickListener(this),
                new ExamClickListener(this),
                false).create();
    }

    protected ArrayList<ContentTemplateAdapter.ContentWrapper> wrapContents(ArrayList<Content> contents) {
        DownloadsDataDAO downloadsDataDAO = new DownloadsDataDAO(activity);

        ArrayList<ContentTemplateAdapter.ContentWrapper> contentWrappers = new ArrayList();
        for(Content content : contents) {
            ContentTemplateAdapter.ContentWrapper contentWrapper = new ContentTemplateAdapter.ContentWrapper();
            contentWrapper.content = content;
            // Read once per content; download info is looked up by content id together with this
            // username, so records are kept per user.
            String username = PreferencesManager.getInstance(activity).retrieveUsername();
            contentWrapper.downloadInfo = downloadsDataDAO.getByContentId(content.getId(), username);

            // Taken before the add, so position equals the index: the third content gets 2.
            contentWrapper.position = contentWrappers.size();

            contentWrappers.add(contentWrapper);
        }
        return contentWrappers;
    }

    public String getBreadcrumb() {
        return getArguments().getString(PARAM_BREADCRUMB, "");
    }

    public Category getCategory() {
        return category;
    }

    public ApplicationAdapter getApplicationAdapter() {
        // Null until buildUI has run.
        return adapter;
    }
}
