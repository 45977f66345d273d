package com.beldedor.uolelearningcore.fragments;

import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.annimon.stream.Stream;
import com.beldedor.elearningapiservice.callback.OnResponseCallback;
import com.beldedor.elearningapiservice.exception.APICommunicationException;
import com.beldedor.uolelearningcore.activities.MainSmartphoneActivity;
import com.beldedor.uolelearningcore.adapters.content.ContentTemplateAdapter;
import com.beldedor.uolelearningcore.data.rest.cms.category.CategoryRestService;
import com.beldedor.uolelearningcore.data.rest.cms.content.ContentRestService;
import com.beldedor.uolelearningcore.database.dao.DownloadsDataDAO;
import com.beldedor.uolelearningcore.facade.ContentFacade;
import com.beldedor.uolelearningcore.fragments.category.CategoryFragment;
import com.beldedor.uolelearningcore.fragments.content.ContentFragment;
import com.beldedor.uolelearningcore.fragments.course.CourseFragment;
import com.beldedor.uolelearningcore.models.Category;
import com.beldedor.uolelearningcore.models.Content;
import com.beldedor.uolelearningcore.models.ContentData;
import com.beldedor.uolelearningcore.models.InternalType;
import com.beldedor.uolelearningcore.models.MenuItem;
import com.beldedor.uolelearningcore.models.TargetType;
import com.beldedor.uolelearningcore.tools.holder.MessageHolder;
import com.beldedor.uolelearningcore.tools.sharedpreferences.PreferencesManager;

import java.util.ArrayList;

/**
 * Builds the fragment a menu target points to. Categories and contents are fetched first, so the
 * fragment arrives through the callback.
 */
public class FragmentFactory {

    /**
     * Receives the built fragment. item is the menu item it was built for, when there is one.
     */
    public abstract static class Callback {
        public MenuItem item;

        public abstract void onFragmentReceived(Fragment fragment, boolean backstack);
    }

    /**
     * Maps a menu target to its fragment:
     * Category: the category (fetched unless data already holds it) opens as a subcategory list,
     * or as its contents list when it has no subcategories; if it cannot be fetched, the
     * category screen shows its own empty state;
     * Content: the content (fetched unless data holds it) opens in the viewer ContentFacade picks;
     * Link: the URL in a web view;
     * ClassroomCourse and Internal "Classroomcourse": the course list;
     * Internal "Search": the search screen;
     * Internal "Downloads": the user's downloaded contents, as a contents list under title.
     * Internal "Logout" is handled by the activity before it gets here; it and unknown internal
     * values build nothing.
     *
     * @param data      the already loaded Category or Content, or null to fetch it
     * @param backstack passed on to the callback, whether the fragment goes on the back stack
     * @param title     the menu item's name
     */
    public static void getFragmentAsync(final Callback callback, final MainSmartphoneActivity activity,
                                        TargetType targetType, final String targetValue, Object data,
                                        final boolean backstack, final String title) {
        switch (targetType) {
            case CATEGORY:
                if (data instanceof Category) {
                    callback.onFragmentReceived(categoryOrContents((Category) data), backstack);
                } else {
                    CategoryRestService.getInstance(activity).get(targetValue, new OnResponseCallback<Category>() {
                        @Override
                        public void onContentReceived(Category category) {
                            callback.onFragmentReceived(categoryOrContents(category), backstack);
                        }

                        @Override
                        public void onContentFailed(APICommunicationException error) {
                            callback.onFragmentReceived(CategoryFragment.newInstance(targetValue, title), backstack);
                        }
                    });
                }
                break;
            case CONTENT:
                if (data instanceof Content) {
                    loadContent(callback, activity, (Content) data, backstack);
                } else {
                    ContentRestService.getInstance(activity).get(targetValue, new OnResponseCallback<Content>() {
                        @Override
                        public void onContentReceived(Content content) {
                            if (content != null) {
                                loadContent(callback, activity, content, backstack);
                            } else {
                                onContentFailed(new APICommunicationException(targetValue));
                            }
                        }

                        @Override
                        public void onContentFailed(APICommunicationException error) {
                            activity.hideProgressHud();
                            Toast.makeText(activity, MessageHolder.getInstance(activity).getMenuNetworkError(),
                                    Toast.LENGTH_LONG).show();
                        }
                    });
                }
                break;
            case LINK:
                callback.onFragmentReceived(WebViewFragment.newInstance(targetValue), backstack);
                break;
            case COURSE:
                callback.onFragmentReceived(CourseFragment.newInstance(), backstack);
                break;
            case INTERNAL:
                switch (InternalType.getValue(targetValue)) {
                    case COURSE:
                        callback.onFragmentReceived(CourseFragment.newInstance(), backstack);
                        break;
                    case SEARCH:
                        callback.onFragmentReceived(new SearchFragment(), backstack);
                        break;
                    case DOWNLOADS:
                        callback.onFragmentReceived(ContentFragment.newInstance(downloadsCategory(activity, title)), backstack);
                        break;
                    default:
                        activity.hideProgressHud();
                        break;
                }
                break;
        }
    }

    /**
     * Subcategory list of a category that is known to have subcategories.
     */
    public static void getCategoryFragment(Callback callback, Category category) {
        callback.onFragmentReceived(CategoryFragment.newInstance(category), true);
    }

    /**
     * Contents list of a category whose contents are already loaded.
     */
    public static void getContentListFragment(Callback callback, Category category) {
        callback.onFragmentReceived(ContentFragment.newInstance(category), true);
    }

    private static Fragment categoryOrContents(Category category) {
        return category.getCategories() != null && !category.getCategories().isEmpty()
                ? CategoryFragment.newInstance(category)
                : ContentFragment.newInstance(category);
    }

    /**
     * Wraps the content with its download record for the current user, as the content lists do.
     */
    private static void loadContent(final Callback callback, final MainSmartphoneActivity activity, Content content,
                                    final boolean backstack) {
        ContentTemplateAdapter.ContentWrapper wrapper = new ContentTemplateAdapter.ContentWrapper();
        wrapper.content = content;
        wrapper.downloadInfo = new DownloadsDataDAO(activity).getByContentId(content.getId(),
                PreferencesManager.getInstance(activity).retrieveUsername());

        // The viewers do not all hide the progress hud themselves, so it is hidden here as the
        // content list's click listener does.
        new ContentFacade().loadFragment(fragment -> {
            activity.hideProgressHud();
            callback.onFragmentReceived(fragment, backstack);
        }, null, activity, wrapper);
    }

    /**
     * One entry per downloaded content of the user (help contents excluded), as a category named
     * after the menu item.
     */
    private static Category downloadsCategory(MainSmartphoneActivity activity, String title) {
        String username = PreferencesManager.getInstance(activity).retrieveUsername();
        ArrayList<Content> contents = new ArrayList<>();
        Stream.of(new DownloadsDataDAO(activity).getDistinct(username))
                .forEach(download -> contents.add(ContentData.getContent(download.getContent())));

        Category category = new Category();
        category.setName(title);
        category.setContents(contents);
        return category;
    }
}
